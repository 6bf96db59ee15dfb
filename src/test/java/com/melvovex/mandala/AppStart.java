package com.melvovex.mandala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.melvovex.mandala.ui.FirstActivity;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.view.DrawView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Steps the tests share: starting the app, tapping controls by their word, touching views. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Starts the app as a user who has agreed to the privacy text: the start screen counts down and
     * hands on to the drawing screen, which is returned.
     */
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

    /** Taps the control that shows this word (its parent when the word itself does not listen), then idles. */
    public static void tap(Activity a, int word) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(word), View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the control that shows this word and gives the pop-up shown last. */
    public static PopupWindow popup(Activity a, int word) {
        tap(a, word);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sets the number of copies in the mirror pop-up and closes it, as a user does. */
    public static void copies(Activity a, int n) {
        PopupWindow pop = popup(a, R.string.tool_mirror);
        ((SeekBar) pop.getContentView().findViewById(R.id.mirror_seekbar)).setProgress(n);
        pop.dismiss();
    }

    /** What the drawing view shows, drawn into a bitmap the size of its canvas. */
    public static Bitmap render(DrawView dv) {
        Bitmap b = Bitmap.createBitmap(dv.getCanvasWidth(), dv.getCanvasHeight(), Bitmap.Config.ARGB_8888);
        dv.draw(new Canvas(b));
        return b;
    }

    /** Sends v a touch with one pointer per x,y pair. */
    public static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
