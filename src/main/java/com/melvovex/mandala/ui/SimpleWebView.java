/*
 * Opens the address passed in the "url" intent extra in a full-screen WebView.
 */
package com.melvovex.mandala.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.R;

public class SimpleWebView extends BaseActivity {
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.simple_webview);
        WebView w = findViewById(R.id.simple_web);
        w.loadUrl(url);
        // Loading each clicked link itself and returning true keeps navigation inside this
        // WebView.
        w.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
