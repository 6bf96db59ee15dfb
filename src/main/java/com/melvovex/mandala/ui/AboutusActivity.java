/*
 * Shows the about screen with the app version and a top-right label for toggling recommendations.
 * The label always names the opposite of the current state. back closes the screen, and the two
 * remaining handlers open web pages in SimpleWebView through a url extra.
 */
package com.melvovex.mandala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.util.RecommendUtil;

public class AboutusActivity extends BaseActivity {

	private TextView top_right_text;

    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);  
        setContentView(R.layout.aboutus_layout);

        top_right_text = findViewById(R.id.top_right_text);
        // Passing false sets the label without a toast when the screen opens; only optRecommend
        // asks for one.
        setShowRec(false);

        TextView versionTextView = findViewById(R.id.version);
        versionTextView.setText(getString(R.string.version_str, MyApp.currVersion));
    }  

    public void optRecommend(View view) {
    	// Flips the stored flag first, so the label and toast that follow describe the new state.
    	RecommendUtil.setShowRecommend(!RecommendUtil.isShowRecommend());
    	setShowRec(true);
    }

	private void setShowRec(boolean showToast) {
		RecommendUtil.setRecommend();
		if (RecommendUtil.isShowRecommend()) {
			// While recommendations are shown, the label offers to dismiss them.
			top_right_text.setText(R.string.dismiss_rec);
			if (showToast) {
				Toast.makeText(this, R.string.show_rec_toast, Toast.LENGTH_SHORT).show();
			}
		} else {
			top_right_text.setText(R.string.show_rec);
			if (showToast) {
				Toast.makeText(this, R.string.dismiss_rec_toast, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void back(View w) {
    	finish();
    }

	public void user(View w) {
		Intent contentIntent = new Intent(this, SimpleWebView.class);
		contentIntent.putExtra("url", "http://docs.example/ql/user.html");
		startActivity(contentIntent);
	}
	public void secret(View w) {
		Intent contentIntent = new Intent(this, SimpleWebView.class);
		contentIntent.putExtra("url", "http://docs.example/ql/secret.html");
		startActivity(contentIntent);
	}
}
