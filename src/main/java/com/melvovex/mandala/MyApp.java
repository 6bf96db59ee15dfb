/*
 * Sets up process-wide statics when the application starts: the app context, the private "mandala"
 * preferences, the screen size in pixels and the version name. It then runs initRes only if the
 * stored "agree_secret" flag is true. Other code reads these values through the public fields and
 * getters, so they hold values only after onCreate has run.
 */
package com.melvovex.mandala;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.melvovex.mandala.vip.UUIDUtil;

public class MyApp extends Application {
    public static Context mContext;
    public static SharedPreferences mSettings;
    public static String currVersion;
    private static int mSWidth;
    private static int mSHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // Constant.TOOL_SIZE reads mContext when it loads, so it is set first.
        mContext = getApplicationContext();
        mSettings = getSharedPreferences("mandala", Context.MODE_PRIVATE);
        // These pixel sizes are taken once here, and nothing in this class refreshes them later.
        mSWidth = getResources().getDisplayMetrics().widthPixels;
        mSHeight = getResources().getDisplayMetrics().heightPixels;
        try {
            // If the package lookup throws, currVersion stays null.
            currVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key reads as false, so on a fresh install nothing in initRes runs from here.
        if (mSettings.getBoolean("agree_secret", false)) {
            initRes(mContext);
        }
    }

    /**
     * Starts what may run only once the user has agreed to the privacy text.
     */
    public static void initRes(Context context) {
        UUIDUtil.get().writeFile();
    }

    public static int getmSWidth() {
        return mSWidth;
    }

    public static int getmSHeight() {
        return mSHeight;
    }
}
