package com.melvovex.mandala;

import android.app.Activity;
import android.view.View;

/**
 * The base of every screen.
 */
public class BaseActivity extends Activity {

    public void back(View v) {
        finish();
    }
}
