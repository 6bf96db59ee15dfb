/*
 * Acts as an entry screen that asks for consent to the privacy terms once, then counts down and
 * opens MainActivity. Consent is stored under "agree_secret" in the shared settings, and the
 * countdown, the skip view and onRestart all go through startCheckActivity, which only moves on
 * once that flag is true. The countdown runs as delayed COUNT_KEY messages on mHandler, which
 * onStop clears so that no navigation happens while hidden.
 */
package com.melvovex.mandala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.TwoButtonDialog;

public class FirstActivity extends BaseActivity {
    /**
     * Counter that each tick decrements before display. Starting at 5, the first message shows 4,
     * and reaching 0 after four more one-second ticks opens MainActivity.
     */
    private int count = 5;
    TextView symmetry_count;
    public static final int COUNT_KEY = 0;
    private LinearLayout ad_root;

    @Override
    protected void onRestart() {
        super.onRestart();
        startCheckActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping pending ticks stops a background countdown from launching MainActivity.
        // onRestart then goes there directly instead.
        mHandler.removeMessages(COUNT_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_layout);
        ad_root = findViewById(R.id.ad_root);
        symmetry_count = findViewById(R.id.symmetry_count);
        // Hidden until the first tick sets its text, so it never shows a blank or stale count.
        symmetry_count.setVisibility(View.INVISIBLE);
        symmetry_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeMessages(COUNT_KEY);
                startCheckActivity();
            }
        });
        showSecretDialog();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_KEY) {
                count--;
                symmetry_count.setVisibility(View.VISIBLE);
                symmetry_count.setText(getString(R.string.second, count));
                if (count > 0) {
                    mHandler.sendEmptyMessageDelayed(COUNT_KEY, 1000L);
                } else {
                    startCheckActivity();
                }
            }
        }
    };

    private void showSecretDialog() {
        if (MyApp.mSettings.getBoolean("agree_secret", false)) {
            mHandler.sendEmptyMessage(COUNT_KEY);
        } else {
            final TwoButtonDialog dialog = new TwoButtonDialog(this);
            dialog.setShowAd(false);
            dialog.commonOperate(2, R.string.secret_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Declining closes the screen without storing consent, so the dialog
                            // appears again next launch.
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resources are initialised only after the user agrees, before the
                            // flag is saved and the countdown starts.
                            MyApp.initRes(MyApp.mContext);
                            MyApp.mSettings.edit().putBoolean("agree_secret", true).commit();
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(COUNT_KEY);
                        }
                    });
            dialog.setBtnText(R.string.i_not_agree, R.string.i_agree);
            UiUtil.setTextClick(this, dialog.textView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void startCheckActivity() {
        // Without stored consent this does nothing, leaving the dialog on screen, for example when
        // onRestart runs before the user answers.
        if (MyApp.mSettings.getBoolean("agree_secret", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}
