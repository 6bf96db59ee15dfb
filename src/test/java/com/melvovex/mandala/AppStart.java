package com.melvovex.mandala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.melvovex.mandala.ui.FirstActivity;
import com.melvovex.mandala.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app as a user who has agreed to the privacy text: the start screen counts down and
 * hands on to the drawing screen, which is returned.
 */
public final class AppStart {

    private AppStart() {
    }

    public static MainActivity toMain() {
        // FileProvider caches its roots statically, and each test has its own data folder.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A device has external storage; PermissionUtil asks the host for it.
        ShadowEnvironment.addExternalDir("sdcard");
        MyApp.mSettings.edit().putBoolean("agree_secret", true).commit();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return Robolectric.buildActivity(MainActivity.class, next(first)).setup().get();
    }

    /** The intent that the activity started last, for handing on to the next screen. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
