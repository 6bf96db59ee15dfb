/*
 * Robolectric tests for the main drawing screen with eight copies per stroke. Geometry helpers
 * work in polar coordinates about the DrawView's centre: at() converts an angle and radius to a
 * screen point, drag() draws a short radial stroke through it, and painted() checks the stroke
 * bitmap's alpha there. Tests cover rotated and mirrored copies, undo, redo and clear, pinch zoom
 * and pan, the image points ImgPointsUtil gives for patterns, and that every public click handler
 * of MainActivity is wired to a labelled control in the top bar. reset() restores the static
 * PaintInfo and rotateMode after each test.
 */
package com.melvovex.mandala.ui;

import static com.melvovex.mandala.AppStart.tap;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.util.ImgPointsUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    MainActivity main;
    DrawView dv;
    // a stroke off the mirror axis: its mirror copies fall halfway between the rotated ones
    float a;

    @Before
    public void start() {
        main = AppStart.toMain();
        dv = main.drawView;
        PaintInfo.rotateNum = 8;
        // With d = getDegree() the step between copies, a is a quarter step clockwise from
        // straight up (-90 degrees on screen, where y grows downward); its mirror across the
        // upward axis is -90 - d/4 = a - d/2.
        a = -90 + PaintInfo.getDegree() / 4;
    }

    @After
    public void reset() {
        PaintInfo.initPaintInfo();
        // Set back separately, since the mirroring tests change it.
        PaintInfo.rotateMode = 0;
    }

    @Test
    public void opensWithEveryControl() {
        Set<String> methods = new HashSet<>();
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            // Handlers are found by shape: public methods declared on MainActivity that take a
            // single View.
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == View.class) {
                methods.add(m.getName());
            }
        }
        Set<String> controls = new HashSet<>();
        collect(main.findViewById(R.id.top_root), controls);
        // Equal sets mean every such handler is bound to some control and every control's handler
        // exists.
        assertEquals(methods, controls);
        assertEquals(Constant.TOOL_SIZE, main.findViewById(R.id.top_root).getHeight());
        assertSame(dv, main.drawLayout.getChildAt(0));
        // The VIP entry is shown exactly when UiUtil.isMoreTwoDay() holds.
        assertEquals(UiUtil.isMoreTwoDay(), main.findViewById(R.id.draw_vip_root).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dragDrawsRotatedThenMirroredCopies() {
        drag(a, 100);
        // In mode 0 only the rotated copies are drawn; the halfway positions, where mirrors would
        // fall, stay empty.
        assertCopies(0, true);
        assertCopies(0.5f, false);
        PaintInfo.rotateMode = 1;
        tap(main, R.string.tool_clear);
        drag(a, 100);
        assertCopies(0, true);
        // In mode 1, after the clear, the halfway positions fill with mirrored copies too.
        assertCopies(0.5f, true);
    }

    @Test
    public void guideToggleFlipsIconAndWord() {
        ImageView icon = main.findViewById(R.id.draw_showdismiss);
        TextView word = main.findViewById(R.id.draw_showdismiss_text);
        ((View) icon.getParent()).performClick();
        // The handler sits on the icon's parent, so clicking it turns the guide off.
        assertFalse(dv.isShowGuide());
        assertEquals(R.drawable.f_close, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.draw_dismiss_str), word.getText().toString());
        ((View) icon.getParent()).performClick();
        assertEquals(R.drawable.f_open, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.draw_show_str), word.getText().toString());
    }

    @Test
    public void undoAndRedoStepBackAndForth() {
        tap(main, R.string.tool_undo);
        // Undo with an empty history only shows a toast.
        assertEquals(main.getString(R.string.no_undo_str), ShadowToast.getTextOfLatestToast());
        drag(a, 100);
        tap(main, R.string.tool_undo);
        assertFalse(painted(a, 100));
        tap(main, R.string.tool_redo);
        assertTrue(painted(a, 100));
        tap(main, R.string.tool_redo);
        assertEquals(main.getString(R.string.no_redo_str), ShadowToast.getTextOfLatestToast());
        // a snapshot reads back whole at once, while its thread may still be writing it
        UndoBean now = new UndoBean(UiUtil.copy(main, dv.drawBitmap, false));
        assertTrue(dv.drawBitmap.sameAs(now.getBitmap()));
    }

    @Test
    public void clearEmptiesTheStrokes() {
        drag(a, 100);
        tap(main, R.string.tool_clear);
        Bitmap b = dv.drawBitmap;
        // A new ARGB_8888 bitmap is fully transparent, so sameAs proves every pixel was cleared.
        assertTrue(b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void pinchZooms() {
        float x = dv.getCenterX(), y = dv.getCenterY();
        touch(dv, MotionEvent.ACTION_DOWN, x, y - 50);
        // The second finger goes down as pointer index 1, encoded into the action; the fingers
        // then move from 100 px to 150 px apart, a 1.5x zoom.
        touch(dv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 50, x, y + 50);
        touch(dv, MotionEvent.ACTION_MOVE, x, y - 75, x, y + 75);
        touch(dv, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 75, x, y + 75);
        touch(dv, MotionEvent.ACTION_UP, x, y - 75);
        // zoomed 1.5x about the centre: a drag 150 px out lands 100 px out on the canvas
        drag(a, 150);
        assertTrue(painted(a, 100));
        // Canvas radius is screen radius over the zoom: 150 / 1.5 = 100.
        assertFalse(painted(a, 150));
    }

    @Test
    public void panAfterAOneFingerPinchMovesByItsOwnStep() {
        dv.setShowGuide(false);
        float x = dv.getCenterX(), y = dv.getCenterY();
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A 4 px red square on the stroke canvas at the centre gives an edge to track on screen.
        dv.drawCanvas.drawRect(x - 2, y - 2, x + 2, y + 2, red);
        touch(dv, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(dv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        touch(dv, MotionEvent.ACTION_MOVE, x - 50, y, x + 150, y); // one finger still: zooms 2x
        int zoomed = redFrom(y);
        touch(dv, MotionEvent.ACTION_MOVE, x - 40, y, x + 160, y); // both 10 px right
        // The fingers stay 200 px apart, so the scale is unchanged and the midpoint's 10 px shift
        // moves the square's edge 10 screen px.
        assertEquals(zoomed + 10, redFrom(y));
    }

    /** The first red pixel on the screen's row y. */
    private int redFrom(float y) {
        Bitmap b = AppStart.render(dv);
        int x = 0;
        while (b.getPixel(x, (int) y) != Color.RED) x++;
        return x;
    }

    @Test
    public void imagePointsSitOnStrokeCopiesAndTurnPatternsAlike() {
        PaintInfo.rotateMode = 1;
        drag(a, 100);
        PointF p = at(a, 100);
        List<ImagePointBean> on = ImgPointsUtil.getPointsForImage(p, dv.getCenterX(), dv.getCenterY(), PaintInfo.getDegree());
        // The same call with p offset by (9, 4) gives that point's copies in the same order, for
        // the comparison below.
        List<ImagePointBean> off = ImgPointsUtil.getPointsForImage(new PointF(p.x + 9, p.y + 4), dv.getCenterX(), dv.getCenterY(), PaintInfo.getDegree());
        // With mirroring on there is one rotated and one mirrored entry per copy, and the first is
        // p itself.
        assertEquals(2 * PaintInfo.rotateNum, on.size());
        assertEquals(p, on.get(0).getPointF());
        Set<String> places = new HashSet<>();
        for (int i = 0; i < on.size(); i++) {
            PointF q = on.get(i).getPointF();
            places.add(Math.round(q.x) + "," + Math.round(q.y));
            // Each returned point lies on a painted copy of the stroke.
            assertTrue(painted(q));
            // a pattern drawn here (rotate, then turn about the point) must carry the offset to the copy of p + offset
            Matrix m = new Matrix();
            m.postRotate(on.get(i).getAngle(), q.x, q.y);
            m.postScale(on.get(i).getXturn(), on.get(i).getYturn(), q.x, q.y);
            float[] v = {q.x + 9, q.y + 4};
            m.mapPoints(v);
            assertEquals(off.get(i).getPointF().x, v[0], 0.01);
            assertEquals(off.get(i).getPointF().y, v[1], 0.01);
        }
        // All rounded places differ, so no two entries coincide.
        assertEquals(on.size(), places.size());
    }

    private void collect(View v, Set<String> out) {
        if (v.hasOnClickListeners()) {
            // Reads the handler name kept in the listener that the layout's onClick attribute
            // creates, through the view's private listener info.
            Object l = ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mListenerInfo"), "mOnClickListener");
            out.add((String) ReflectionHelpers.getField(l, "mMethodName"));
            // Every clickable control must show some non-empty text in itself or a descendant.
            assertTrue(hasWord(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private boolean hasWord(View v) {
        boolean found = v instanceof TextView && ((TextView) v).getText().length() > 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= hasWord(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private void assertCopies(float offset, boolean drawn) {
        for (int k = 0; k < PaintInfo.rotateNum; k++) {
            // Checks copy k at k + offset steps from a, all at radius 100.
            assertEquals("copy " + k + "+" + offset, drawn, painted(a + (k + offset) * PaintInfo.getDegree(), 100));
        }
    }

    private PointF at(float deg, float r) {
        double t = Math.toRadians(deg);
        return new PointF((float) (dv.getCenterX() + r * Math.cos(t)), (float) (dv.getCenterY() + r * Math.sin(t)));
    }

    private boolean painted(float deg, float r) {
        return painted(at(deg, r));
    }

    private boolean painted(PointF p) {
        // Alpha is the top byte; the unsigned shift keeps it non-negative, and any alpha above 0
        // counts as painted.
        return dv.drawBitmap.getPixel(Math.round(p.x), Math.round(p.y)) >>> 24 > 0;
    }

    /** drags outwards along the ray at deg, through screen radius r */
    private void drag(float deg, float r) {
        // The stroke spans radius r - 30 to r + 30, so checking radius r hits its middle.
        touch(dv, MotionEvent.ACTION_DOWN, at(deg, r - 30).x, at(deg, r - 30).y);
        for (int i = -30; i <= 30; i += 10) {
            touch(dv, MotionEvent.ACTION_MOVE, at(deg, r + i).x, at(deg, r + i).y);
        }
        touch(dv, MotionEvent.ACTION_UP, at(deg, r + 30).x, at(deg, r + 30).y);
    }
}
