/*
 * Robolectric tests of the paint-bucket fill on DrawView, run with native graphics. Each test
 * reaches the drawing screen through AppStart.toMain and enters bucket mode with bucket(), which
 * also checks the toast and which colour bars show. It then touches the canvas. One test fills a
 * closed square and its three turned copies, waits for the progress dialog to close and checks for
 * one undo step. The other pinches the view to half size and taps a point that lands outside the
 * bitmap.
 */
package com.melvovex.mandala.paint;

import static com.melvovex.mandala.AppStart.tap;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.view.MyProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillTest {
    MainActivity act;
    DrawView dv;

    @Before
    public void setUp() {
        act = AppStart.toMain();
        dv = (DrawView) ((ViewGroup) act.findViewById(R.id.draw_root)).getChildAt(0);
    }

    @After
    public void tearDown() {
        // PaintInfo is static, so settings such as rotateNum would otherwise reach the next test.
        PaintInfo.initPaintInfo();
    }

    private void bucket() {
        act.findViewById(R.id.draw_bucket_root).performClick();
        assertEquals(act.getString(R.string.bucket_mode_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.draw_fill_color_root).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.draw_stroke_color_root).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.draw_stroke_shader_root).getVisibility());
    }

    @Test
    public void fillsClosedAreaInEveryCopyAndUndoes() throws Exception {
        PaintInfo.rotateNum = 4;
        int cx = dv.getCenterX(), cy = dv.getCenterY();
        // a closed square stroke 100 px above the centre; its copies lie right, below and left
        touch(dv, MotionEvent.ACTION_DOWN, cx - 25, cy - 125);
        // The corners close a 50 px square centred at (cx, cy - 100).
        float[][] corners = {{cx + 25, cy - 125}, {cx + 25, cy - 75}, {cx - 25, cy - 75}, {cx - 25, cy - 125}, {cx + 25, cy - 125}};
        for (float[] p : corners) touch(dv, MotionEvent.ACTION_MOVE, p);
        touch(dv, MotionEvent.ACTION_UP, cx + 25, cy - 125);
        bucket();
        // The count is taken after the stroke, so only the fill's step is compared below.
        int steps = dv.unRedoPlugin.undoList.size();

        touch(dv, MotionEvent.ACTION_DOWN, cx, cy - 100);
        touch(dv, MotionEvent.ACTION_UP, cx, cy - 100);
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(pd instanceof MyProgressDialog);
        // Waits at most 250 × 20 ms = 5 s, idling the main looper each round so that posted work,
        // such as closing the dialog, runs.
        for (int i = 0; i < 250 && pd.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(pd.isShowing());
        // These are the square's centre (0, -100) turned by 0, 90, 180 and 270 degrees.
        int[][] inside = {{cx, cy - 100}, {cx + 100, cy}, {cx, cy + 100}, {cx - 100, cy}};
        for (int[] p : inside) assertEquals(PaintInfo.fillColor, dv.drawBitmap.getPixel(p[0], p[1]));
        assertEquals(0, dv.drawBitmap.getPixel(cx, cy));
        // All four copies are filled in a single undo step.
        assertEquals(steps + 1, dv.unRedoPlugin.undoList.size());

        tap(act, R.string.tool_undo);
        // One undo clears every copy.
        for (int[] p : inside) assertEquals(0, dv.drawBitmap.getPixel(p[0], p[1]));
    }

    @Test
    public void tapRightOfBitmapDoesNothing() {
        bucket();
        // pinch to half size about (110,10)
        touch(dv, MotionEvent.ACTION_DOWN, 10, 10);
        // The second pointer goes down 200 px from the first. The move leaves the two pointers 100
        // px apart about the same midpoint (110, 10), which halves the scale.
        touch(dv, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 210, 10);
        touch(dv, MotionEvent.ACTION_MOVE, 60, 10, 160, 10);
        touch(dv, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 10, 160, 10);
        touch(dv, MotionEvent.ACTION_UP, 60, 10);
        int steps = dv.unRedoPlugin.undoList.size();
        // on screen at x 255, on the bitmap at (400, 200): right of its width, within its height
        assertTrue(dv.getCanvasWidth() < 400 && 400 < dv.getCanvasHeight());
        // If the pinch keeps (110, 10) fixed, (255, 105) maps to 110 + 2 × 145 = 400 and 10 + 2 ×
        // 95 = 200.
        touch(dv, MotionEvent.ACTION_DOWN, 255, 105);
        touch(dv, MotionEvent.ACTION_UP, 255, 105);
        // No progress dialog and an unchanged undo list show that the tap was ignored.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertEquals(steps, dv.unRedoPlugin.undoList.size());
    }
}
