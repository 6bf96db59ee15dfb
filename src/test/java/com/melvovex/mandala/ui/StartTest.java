/*
 * Robolectric tests of the app's first screen. launch() resolves the launcher activity through the
 * package manager and starts it. The tests then click the privacy dialog's buttons and advance the
 * paused main looper's clock to step through the countdown. Consent is read back from the
 * "agree_secret" flag in MyApp.mSettings and from UUIDUtil's id.
 */
package com.melvovex.mandala.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.vip.UUIDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app's start: whatever activity the manifest names MAIN/LAUNCHER, and the privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The cast is unchecked because the class is only known by name. A package with no launcher
     * activity makes getLaunchIntentForPackage return null and the test fail on getComponent.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so the dialog and any posted
        // timers exist afterwards.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void idle(int seconds) {
        // Moves the looper's clock forward by that many seconds and runs every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartAsksConsentThenCountsDownIntoTheDrawingScreen() throws Exception {
        // Clearing the id first means a non-empty id afterwards can only come from the consent
        // click.
        UUIDUtil.clear();
        Activity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Six seconds with the dialog still up must start nothing: the countdown waits for
        // consent.
        idle(6);
        assertNull("no countdown before consent", AppStart.next(first));

        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(MyApp.mSettings.getBoolean("agree_secret", false));
        assertFalse("consent starts the device id", UUIDUtil.get().getUuid().isEmpty());
        assertFalse(dialog.isShowing());
        // Nothing starts 4 seconds after consent, and MainActivity starts by the 5th second, which
        // pins the countdown's end between the two.
        idle(4);
        assertNull(AppStart.next(first));
        idle(1);
        assertEquals(MainActivity.class.getName(), AppStart.next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        Activity first = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(first.isFinishing());
        assertFalse(MyApp.mSettings.getBoolean("agree_secret", false));
    }

    @Test
    public void laterStartShowsNoDialogAndTheCountdownSkips() throws Exception {
        // commit() writes synchronously, so the flag is in place before the launcher activity
        // reads it.
        MyApp.mSettings.edit().putBoolean("agree_secret", true).commit();
        Activity first = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // idle() runs tasks already due without moving the clock, so the countdown has not run out
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking this view must start MainActivity at once, without waiting out the countdown.
        first.findViewById(R.id.symmetry_count).performClick();
        assertEquals(MainActivity.class.getName(), AppStart.next(first).getComponent().getClassName());
    }
}
