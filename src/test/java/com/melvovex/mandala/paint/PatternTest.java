/*
 * Robolectric tests for placing patterns from the sticker popup onto the DrawView with four
 * rotated copies. setUp fixes the reference point x, y, and the helpers tap and read pixels at
 * offsets from it, so place() leaves the free pattern's first copy centred there. Tests then touch
 * the box and its corner handles and check rendered pixels, imagePaint's points and the undo list.
 * tearDown resets the static PaintInfo and VIP state, which would otherwise carry into the next
 * test.
 */
package com.melvovex.mandala.paint;

import static com.melvovex.mandala.AppStart.popup;
import static com.melvovex.mandala.AppStart.render;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Patterns: the free one is a right triangle filling the lower-left half of its box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PatternTest {
    MainActivity main;
    DrawView dv;
    float x, y; // first copy, 150 px above the centre

    @Before
    public void setUp() {
        main = AppStart.toMain();
        dv = (DrawView) ((ViewGroup) main.findViewById(R.id.draw_root)).getChildAt(0);
        dv.setShowGuide(false);
        PaintInfo.rotateNum = 4;
        x = dv.getCenterX();
        y = dv.getCenterY() - 150;
    }

    @After
    public void tearDown() {
        VIPFileUtil.clear();
        PaintInfo.initPaintInfo();
    }

    private PopupWindow pick(int pos) {
        return choose(popup(main, R.string.tool_sticker), pos);
    }

    /**
     * Lets a test click again in a popup that stayed open; idling the main looper runs what the
     * click posted before anything is asserted.
     */
    private PopupWindow choose(PopupWindow pop, int pos) {
        GridView grid = pop.getContentView().findViewById(R.id.sticker_grid);
        grid.performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        return pop;
    }

    /**
     * Press and release at one point with no move, so the DrawView sees a tap on the pattern, a
     * handle or empty canvas.
     */
    private void tap(float dx, float dy) {
        touch(dv, MotionEvent.ACTION_DOWN, x + dx, y + dy);
        touch(dv, MotionEvent.ACTION_UP, x + dx, y + dy);
    }


    /**
     * Coordinates are truncated to int, so offsets should stay whole numbers.
     */
    private int at(Bitmap b, float dx, float dy) {
        return b.getPixel((int) (x + dx), (int) (y + dy));
    }

    private void place() {
        pick(0);
        tap(0, 0); // outside the frame at the centre: the pattern goes under the finger
        render(dv);
    }

    @Test
    public void freePatternAtEveryCopy() {
        PopupWindow pop = pick(0);
        assertEquals(20, PaintInfo.drawMode);
        assertFalse(pop.isShowing());
        tap(0, 0);
        Bitmap b = render(dv);
        assertEquals(PaintInfo.rotateNum, dv.imagePaint.pointList.size());
        for (ImagePointBean p : dv.imagePaint.pointList) {
            // Each copy is turned by its own angle about its own centre: at 0 degrees the local
            // point lies (-50, 50) away, at 90 degrees (-50*0 - 50*1, -50*1 + 50*0) = (-50, -50).
            double a = Math.toRadians(p.getAngle());
            // local (-50, 50) is inside the triangle
            float px = p.getPointF().x + (float) (-50 * Math.cos(a) - 50 * Math.sin(a));
            float py = p.getPointF().y + (float) (-50 * Math.sin(a) + 50 * Math.cos(a));
            assertEquals(Color.BLUE, b.getPixel((int) px, (int) py));
        }
        // The canvas centre lies outside every copy, so it keeps the background colour.
        assertEquals(PaintInfo.bgColor, b.getPixel(dv.getCenterX(), dv.getCenterY()));
    }

    @Test
    public void dragMovesAndANewNumberOfCopiesKeepsThePlace() {
        place();
        // Pressing at (10, 10), inside the box but off its handles, drags the pattern by the
        // finger's travel, (60, -60).
        touch(dv, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(dv, MotionEvent.ACTION_MOVE, x + 70, y - 50);
        touch(dv, MotionEvent.ACTION_UP, x + 70, y - 50);
        assertEquals(new PointF(x + 60, y - 60), dv.imagePaint.getFirstPoint());
        // The blue local point (-50, 50) has moved to (-50 + 60, 50 - 60) = (10, -10).
        assertEquals(Color.BLUE, at(render(dv), 10, -10));
        assertEquals(1, dv.unRedoPlugin.undoList.size());
        AppStart.copies(main, 6);
        assertEquals(6, dv.imagePaint.pointList.size());
        assertEquals(new PointF(x + 60, y - 60), dv.imagePaint.getFirstPoint());
    }

    @Test
    public void topLeftRotatesAndScales() {
        place();
        Bitmap b = render(dv);
        // (-20, -60) lies in the empty upper-right half of the box, (-85, 0) in the blue
        // lower-left half.
        assertEquals(PaintInfo.bgColor, at(b, -20, -60));
        assertEquals(Color.BLUE, at(b, -85, 0));
        // from the corner (-125,-125) to (100,-100): a quarter turn, 0.8 of the distance
        touch(dv, MotionEvent.ACTION_DOWN, x - 125, y - 125);
        // The press was at 225 degrees and 176.8 px from the centre; the release is at 315 degrees
        // and 141.4 px, and 141.4 / 176.8 = 0.8.
        touch(dv, MotionEvent.ACTION_MOVE, x + 100, y - 100);
        touch(dv, MotionEvent.ACTION_UP, x + 100, y - 100);
        b = render(dv);
        assertEquals(Color.BLUE, at(b, -20, -60));
        assertEquals(PaintInfo.bgColor, at(b, -85, 0));
    }

    @Test
    public void flipButtonsMirror() {
        place();
        tap(125, -125); // top-right: mirror left-right
        Bitmap b = render(dv);
        // Mirrored left-right, the triangle fills the lower-right half of the box.
        assertEquals(Color.BLUE, at(b, 40, 70));
        assertEquals(PaintInfo.bgColor, at(b, -60, 40));
        tap(-125, 125); // bottom-left: mirror up-down
        b = render(dv);
        // The second mirror moves it to the upper-right half, so the expected colours swap in y.
        assertEquals(Color.BLUE, at(b, 40, -70));
        assertEquals(PaintInfo.bgColor, at(b, 40, 60));
    }

    @Test
    public void okDrawsIntoStrokesWithUndoStep() {
        place();
        // Before OK the pattern is only a preview and not yet in the stroke bitmap.
        assertEquals(Color.TRANSPARENT, dv.drawBitmap.getPixel((int) x - 50, (int) y + 50));
        // The bottom-right handle commits: it draws into drawBitmap, adds a second undo step after
        // the placing one and clears the copies.
        tap(125, 125);
        assertEquals(Color.BLUE, dv.drawBitmap.getPixel((int) x - 50, (int) y + 50));
        assertEquals(2, dv.unRedoPlugin.undoList.size());
        assertTrue(dv.imagePaint.pointList.isEmpty());
    }

    @Test
    public void otherPatternNeedsVip() {
        // Without VIP the second item starts VIPActivity, leaves the popup open and keeps drawMode
        // at 0.
        PopupWindow pop = pick(1);
        assertEquals(VIPActivity.class.getName(), AppStart.next(main).getComponent().getClassName());
        assertTrue(pop.isShowing());
        assertEquals(0, PaintInfo.drawMode);
        // Once VIP is open, the same popup accepts the item.
        VIPFileUtil.get().openVip(VIPFileUtil.TIME_DITANCE);
        choose(pop, 1);
        assertEquals(20, PaintInfo.drawMode);
        assertEquals(1, PaintInfo.contentPos);
        // the circle sits on the centre until moved
        assertEquals(Color.BLUE, render(dv).getPixel(dv.getCenterX(), dv.getCenterY()));
    }
}
