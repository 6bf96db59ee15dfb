/*
 * Robolectric tests of the drawing screen's tool pop-ups, run with native graphics so strokes
 * really land in DrawView.drawBitmap and pixels can be read. Each test starts the app afresh with
 * AppStart.toMain, takes the DrawView under draw_root and works in coordinates around its centre.
 * Helpers drag straight strokes, zigzag over a band, pick grid rows and count painted pixels.
 * PaintInfo and the VIP state outlive a test, so reset sets them back after each one.
 */
package com.melvovex.mandala.dialog;

import static com.melvovex.mandala.AppStart.popup;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The brush, width, eraser, colour-mode and mirror pop-ups, opened from the drawing screen's tool bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupsTest {
    private MainActivity main;
    private DrawView dv;
    private int cx, cy;

    @Before
    public void start() {
        main = AppStart.toMain();
        // The drawing view is taken as the first child of draw_root.
        dv = (DrawView) ((ViewGroup) main.findViewById(R.id.draw_root)).getChildAt(0);
        cx = dv.getCenterX();
        cy = dv.getCenterY();
    }

    @After
    public void reset() {
        // Without this, an opened VIP or the mirror and eraser settings would carry into the next
        // test.
        VIPFileUtil.clear();
        PaintInfo.initPaintInfo();
        PaintInfo.eraserType = 0;
        PaintInfo.rotateMode = 0;
    }

    private static void pick(PopupWindow pop, int position) {
        GridView grid = pop.getContentView().findViewById(R.id.brush_grid);
        // The row view comes from the grid's own adapter, and the position is passed as the id
        // too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Drags along y from x0 to x1 on the canvas and returns the stroke bitmap. */
    private Bitmap drag(int x0, int x1, int y) {
        touch(dv, MotionEvent.ACTION_DOWN, x0, y);
        // Moves step 5 px, and UP is sent at x1 either way; the returned bitmap is the layer the
        // strokes land in.
        for (int x = x0 + 5; x <= x1; x += 5) {
            touch(dv, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(dv, MotionEvent.ACTION_UP, x1, y);
        return dv.drawBitmap;
    }

    /**
     * Counts pixels with any alpha, that is, the area covered by a stroke and all its copies.
     */
    private static int painted(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : px) {
            if (Color.alpha(p) != 0) n++;
        }
        return n;
    }

    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    @Test
    public void brush4IsFreeOtherBrushesOpenVipWithoutIt() {
        // Choosing the eraser first shows that a locked brush leaves the mode alone. Brush 6
        // starts VIPActivity and keeps the pop-up open, while free brush 4 closes it and goes back
        // to line mode.
        pick(popup(main, R.string.tool_eraser), 0);
        PopupWindow pop = popup(main, R.string.tool_brush);
        pick(pop, 6);
        assertEquals(VIPActivity.class.getName(), AppStart.next(main).getComponent().getClassName());
        assertTrue(pop.isShowing());
        assertEquals(PaintInfo.MODE_ERASER, PaintInfo.drawMode);

        pick(pop, 4);
        assertNull(AppStart.next(main));
        assertFalse(pop.isShowing());
        assertEquals(PaintInfo.MODE_LINE, PaintInfo.drawMode);
        assertEquals(4, PaintInfo.brushType);

        // Once VIP is open, brush 6 is taken without starting VIPActivity.
        VIPFileUtil.get().openVip(VIPFileUtil.TIME_DITANCE);
        pick(popup(main, R.string.tool_brush), 6);
        assertNull(AppStart.next(main));
        assertEquals(6, PaintInfo.brushType);
    }

    @Test
    public void widthPopWidensTheNextStroke() {
        int thin = painted(drag(cx + 20, cx + 60, cy - 100));
        dv.clear();
        View content = popup(main, R.string.tool_width).getContentView();
        content.findViewById(R.id.width_seekbar)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 10, 0));
        // The expected width is the touch x divided by 5 dp in px, using integer division: at 1 px
        // per dp that is 80 / 5 = 16.
        assertEquals(80 / UiUtil.dp2px(main, 5), PaintInfo.paintSize);
        assertEquals("width: " + PaintInfo.paintSize,
                ((TextView) content.findViewById(R.id.width_text)).getText().toString());
        // More than twice the painted pixels shows that the new width reached the stroke.
        assertTrue(painted(drag(cx + 20, cx + 60, cy - 100)) > 2 * thin);
    }

    @Test
    public void eraserPopMakesTheNextStrokeErase() {
        drag(cx + 20, cx + 80, cy - 100);
        assertNotEquals(0, Color.alpha(dv.drawBitmap.getPixel(cx + 50, cy - 100)));
        pick(popup(main, R.string.tool_eraser), 0);
        assertEquals(PaintInfo.MODE_ERASER, PaintInfo.drawMode);
        drag(cx + 20, cx + 80, cy - 100);
        assertEquals(0, Color.alpha(dv.drawBitmap.getPixel(cx + 50, cy - 100)));
    }

    @Test
    public void softEraserTakesOffOnlyPartOfTheStroke() {
        band();
        assertEquals(255, Color.alpha(dv.drawBitmap.getPixel(cx + 50, cy - 100)));
        pick(popup(main, R.string.tool_eraser), 1);
        band();
        // alpha 150 of 255 is taken off where the soft eraser passes whole
        assertEquals(255 - 150, Color.alpha(dv.drawBitmap.getPixel(cx + 50, cy - 100)), 10);
    }

    @Test
    public void fullEraserAfterTheSoftOneTakesOffAll() {
        // Soft erasing leaves partial alpha; the full eraser must then clear what is left.
        band();
        pick(popup(main, R.string.tool_eraser), 1);
        band();
        pick(popup(main, R.string.tool_eraser), 0);
        band();
        assertEquals(0, Color.alpha(dv.drawBitmap.getPixel(cx + 50, cy - 100)));
    }

    /** Zigzags over the band 110 to 90 px above the centre, its rows 2 px apart. */
    private void band() {
        // Rows run from cy - 110 to cy - 90 in 2 px steps, with x swinging between cx + 20 and cx
        // + 80, so the sampled point cx + 50, cy - 100 lies under many passes.
        touch(dv, MotionEvent.ACTION_DOWN, cx + 20, cy - 110);
        for (int i = 1; i <= 10; i++) {
            touch(dv, MotionEvent.ACTION_MOVE, i % 2 == 0 ? cx + 20 : cx + 80, cy - 110 + 2 * i);
        }
        touch(dv, MotionEvent.ACTION_UP, cx + 20, cy - 90);
    }

    @Test
    public void colourMode7TurnsTheHueWithEachCopy() {
        pick(popup(main, R.string.tool_shader), PaintInfo.COLOR_MODE_LINE);
        Bitmap b = drag(cx + 20, cx + 80, cy - 100);
        // at 20 groups the copy turned by 180 degrees has the opposite hue
        float here = hue(b.getPixel(cx + 50, cy - 105));
        // The point turned 180 degrees about the centre is cx - 50, cy + 105; the sample is one
        // pixel beside it.
        float turned = hue(b.getPixel(cx - 51, cy + 104));
        assertEquals(hue(PaintInfo.paintColor), here, 3f);
        assertEquals(180f, Math.abs(here - turned), 3f);
    }

    @Test
    public void mirrorPopAddsMirroredCopiesAndSetsTheirNumber() {
        View content = popup(main, R.string.tool_mirror).getContentView();
        content.findViewById(R.id.mirror_mirror_rotate).performClick();
        ((SeekBar) content.findViewById(R.id.mirror_seekbar)).setProgress(4);
        Bitmap b = drag(cx + 20, cx + 60, cy - 100);
        // The stroke runs along cy - 100, and its mirror across the centre line runs along cy +
        // 100, with cx + 40 at its middle.
        assertNotEquals(0, Color.alpha(b.getPixel(cx + 40, cy + 100))); // mirrored
        // Turning (40, -100) by 90 degrees with y pointing down gives (100, 40).
        assertNotEquals(0, Color.alpha(b.getPixel(cx + 100, cy + 40))); // turned 90 degrees
        // Turning (40, -100) by 18 degrees gives about (69, -83), which must stay empty.
        assertEquals(0, Color.alpha(b.getPixel(cx + 69, cy - 83)));     // turned 18: 20 groups only
    }
}
