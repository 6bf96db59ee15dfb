/*
 * Tests of the colour picker popups on the drawing screen. Each test opens a popup through
 * AppStart.popup with a tool label. It then touches the ColorPickerView at fractions of its size
 * or clicks a cell of the preset grid. Results are read from PaintInfo's static colours and modes
 * and from the DrawView's saved bitmap. PaintInfo is reset after each test so one test's colours
 * do not carry into the next.
 */
package com.melvovex.mandala.view.colorpick;

import static com.melvovex.mandala.AppStart.popup;
import static com.melvovex.mandala.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.view.DrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The colour picker, opened from the background, paint and fill controls of the drawing screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {
    private MainActivity main;

    @Before
    public void start() {
        main = AppStart.toMain();
    }

    @After
    public void reset() {
        // PaintInfo's fields are static and outlive the activity, so without this reset a colour
        // set here would change what later tests start from.
        PaintInfo.initPaintInfo();
    }

    private static ColorPickerView picker(PopupWindow pop) {
        return pop.getContentView().findViewById(R.id.color_picker_view);
    }

    /** Touches the picker at a fraction of its width and height. */
    private static void touch(PopupWindow pop, float fx, float fy) {
        ColorPickerView v = picker(pop);
        float x = fx * v.getWidth(), y = fy * v.getHeight();
        AppStart.touch(v, MotionEvent.ACTION_DOWN, x, y);
        AppStart.touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void preset(PopupWindow pop, int position) {
        GridView grid = pop.getContentView().findViewById(R.id.color_grid);
        // The row id passed is the position itself; the cell must already be laid out, or
        // getChildAt returns null.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void eachControlOpensOnTheColourItReplaces() {
        assertEquals(PaintInfo.bgColor, picker(popup(main, R.string.tool_bg_color)).getColor());
        assertEquals(PaintInfo.paintColor, picker(popup(main, R.string.tool_paint_color)).getColor());
        // The fill colour control is opened only after the bucket tool is chosen.
        tap(main, R.string.tool_bucket);
        assertEquals(PaintInfo.fillColor, picker(popup(main, R.string.tool_fill_color)).getColor());
    }

    @Test
    public void backgroundLayerTakesTouchedAndPresetColourAndConfirmCloses() {
        // The DrawView is taken as draw_root's first child.
        DrawView dv = (DrawView) ((ViewGroup) main.findViewById(R.id.draw_root)).getChildAt(0);
        PopupWindow pop = popup(main, R.string.tool_bg_color);
        assertTrue(pop.isShowing());
        touch(pop, 0.9f, 0.1f);
        int touched = PaintInfo.bgColor;
        assertNotEquals(0xff000000, touched);
        // getSaveBitmap(false) is read at (5, 5), near the corner and away from any stroke, so
        // that pixel shows the background the picker just set.
        assertEquals(touched, dv.getSaveBitmap(false).getPixel(5, 5));
        preset(pop, 2);
        assertEquals(-11026190, PaintInfo.bgColor);
        assertEquals(-11026190, dv.getSaveBitmap(false).getPixel(5, 5));
        touch(pop, 0.5f, 0.92f);
        assertFalse(pop.isShowing());
        assertEquals(-11026190, PaintInfo.bgColor);
    }

    @Test
    public void paintColourChangesAndLeavesRainbowModes() {
        PaintInfo.paintColorMode = 5;
        PopupWindow pop = popup(main, R.string.tool_paint_color);
        // Paint mode is set to 5 first, to show that a touch on the picker resets it to 0.
        touch(pop, 0.1f, 0.1f);
        assertNotEquals(0xffa518c7, PaintInfo.paintColor);
        assertEquals(0, PaintInfo.paintColorMode);
        PaintInfo.paintColorMode = 1;
        // A preset, unlike a touch, leaves the mode at 1 as set just before.
        preset(pop, 8);
        assertEquals(-10187763, PaintInfo.paintColor);
        assertEquals(1, PaintInfo.paintColorMode);
        touch(pop, 0.5f, 0.92f);
        assertFalse(pop.isShowing());
    }

    @Test
    public void fillColourChanges() {
        tap(main, R.string.tool_bucket);
        PopupWindow pop = popup(main, R.string.tool_fill_color);
        preset(pop, 0);
        // The touch that follows must move the colour away from this preset's value.
        assertEquals(-1, PaintInfo.fillColor);
        touch(pop, 0.9f, 0.6f);
        assertNotEquals(-1, PaintInfo.fillColor);
        touch(pop, 0.5f, 0.92f);
        assertFalse(pop.isShowing());
    }
}
