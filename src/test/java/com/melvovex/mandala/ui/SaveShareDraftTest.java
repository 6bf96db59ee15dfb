/*
 * Robolectric tests that draw a short stroke on the drawing screen and tap its toolbar controls.
 * They check three things: the PNG files written under the app's storage path in mandala/draft and
 * mandala/share, the chooser intent that shares the image, and the draft list screen and what
 * picking a draft does to the canvas. Each test starts from AppStart.toMain and compares pixels
 * against the static PaintInfo.bgColor.
 */
package com.melvovex.mandala.ui;

import static com.melvovex.mandala.AppStart.tap;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.DraftBean;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
/**
 * NATIVE graphics mode makes Canvas drawing and BitmapFactory decoding produce real pixels, which
 * every getPixel check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareDraftTest {

    /** A short stroke right of the centre; returns a point on it. */
    private static int[] stroke(DrawView v) {
        // The four touches land at x-30, x-10, x+10 and x+30 on one row. With a centre of (200,
        // 300), x is 260 and the touches fall at 230, 250, 270 and 290, so the returned (260, 300)
        // lies between the two MOVE points, on the line.
        int x = v.getCenterX() + 60, y = v.getCenterY();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            touch(v, actions[i], x - 30 + i * 20, y);
        }
        return new int[]{x, y};
    }

    /**
     * listFiles gives null when the folder does not exist, so a save or share that writes nothing
     * fails with a NullPointerException rather than an assertion.
     */
    private static File[] files(Activity a, String dir) {
        return new File(UiUtil.getSdPath(a) + dir).listFiles();
    }

    @Test
    public void saveWritesBackgroundAndStroke() {
        MainActivity main = AppStart.toMain();
        int[] p = stroke(main.drawView);
        tap(main, R.string.tool_save);
        File[] saved = files(main, "/mandala/draft/");
        // One tap must produce exactly one file, so the folder must start empty in each test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // Pixel (2, 2) is far from the stroke, so keeping the background colour there shows the
        // saved image includes the background layer.
        assertEquals(PaintInfo.bgColor, png.getPixel(2, 2));
        assertNotEquals(PaintInfo.bgColor, png.getPixel(p[0], p[1]));
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsPngThroughFileProvider() {
        MainActivity main = AppStart.toMain();
        stroke(main.drawView);
        tap(main, R.string.tool_share);
        File[] shared = files(main, "/mandala/share/");
        assertEquals(1, shared.length);
        assertNotNull(BitmapFactory.decodeFile(shared[0].getPath()));
        // The chooser is read from what the activity started; Robolectric records started intents
        // but does not launch them.
        Intent chooser = AppStart.next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.melvovex.mandala.fileprovider", uri.getAuthority());
        // A matching last path segment ties the content URI to the file just written rather than
        // to some other file.
        assertEquals(shared[0].getName(), uri.getLastPathSegment());
    }

    @Test
    public void draftListsNewestFirstAndPickingLoadsIt() throws InterruptedException {
        MainActivity main = AppStart.toMain();
        int[] p = stroke(main.drawView);
        tap(main, R.string.tool_save);
        File older = files(main, "/mandala/draft/")[0];
        // If the next name equalled the first file's name, the second save would take that name
        // and the list would hold one draft, not two.
        while (UiUtil.createDraftName(main).equals(older.getName())) {
            Thread.sleep(50); // file names are per second of the real clock
        }
        // After clear, the second save stores an empty canvas as the newer draft.
        tap(main, R.string.tool_clear);
        tap(main, R.string.tool_save);
        // Backdating by 60000 ms (one minute) makes the older file's time clearly earlier, so
        // newest-first order does not hinge on two saves in neighbouring seconds.
        older.setLastModified(older.lastModified() - 60000);
        // 0 is a fully transparent pixel: clear empties the stroke layer, which holds no
        // background colour of its own.
        assertEquals(0, main.drawView.drawBitmap.getPixel(p[0], p[1]));

        tap(main, R.string.tool_draft);
        Intent open = AppStart.next(main);
        // The draft screen is built by hand from the intent main started, since Robolectric does
        // not start it.
        DraftActivity draft = Robolectric.buildActivity(DraftActivity.class, open).setup().get();
        GridView grid = (GridView) draft.findViewById(R.id.draft_grid);
        assertEquals(2, grid.getCount());
        assertEquals(older.getPath(), ((DraftBean) grid.getItemAtPosition(1)).getDraftPath());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.draft_item_img)).getDrawable());
        // Position 1 is the older draft, the one holding the stroke.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(draft.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(draft).getResultCode());
        // Robolectric does not route results between activities, so the draft screen's result is
        // handed to main by hand.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(draft).getResultIntent());
        int want = BitmapFactory.decodeFile(older.getPath()).getPixel(p[0], p[1]);
        // Checks that the expected pixel is a stroke pixel, so the next assertion cannot pass on
        // background alone.
        assertNotEquals(PaintInfo.bgColor, want);
        assertEquals(want, main.drawView.drawBitmap.getPixel(p[0], p[1]));
        // a draft that is gone by then leaves the canvas as it is
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("path", older.getPath() + ".gone"));
        assertEquals(want, main.drawView.drawBitmap.getPixel(p[0], p[1]));
    }
}
