/*
 * Draws symmetry guide rays into its own transparent bitmap, sized at construction, which callers
 * read through getLineBitmap. Each drawGuideLine call wipes that bitmap and redraws gray rays
 * spread evenly around the given point.
 */
package com.melvovex.mandala.paint;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.util.UiUtil;

public class GuidePaint {

    private Bitmap lineBitmap;
    private Canvas lineCanvas = new Canvas();


    public GuidePaint(int width, int height) {
        lineBitmap = UiUtil.getBitmap(width, height, Color.TRANSPARENT);
        lineCanvas.setBitmap(lineBitmap);
    }

    public Bitmap getLineBitmap() {
        return lineBitmap;
    }


    //*************重绘、绘制辅助线*************//
    public void drawGuideLine(int x, int y) {
        if (lineBitmap != null) {
            // Wiping first stops rays from an earlier centre or degree from piling up.
            lineBitmap.eraseColor(Color.TRANSPARENT);
        }
        // Each ray is half the screen diagonal long; for 1080 by 1920 that is sqrt(540² + 960²),
        // about 1101 px.
        float r = (float) Math.sqrt(Math.pow(MyApp.getmSWidth() / 2, 2) + Math.pow(MyApp.getmSHeight() / 2, 2));
        Paint linePaint = UiUtil.createPaint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1);
        linePaint.setMaskFilter(new BlurMaskFilter(0.01f, BlurMaskFilter.Blur.NORMAL));
        Path linePath = new Path();
        linePath.moveTo(x, y);
        linePath.lineTo(x + r, y);
        // One horizontal ray is rotated about (x, y) in steps of the guide degree, so a 45 step
        // gives 8 rays at 0 to 315; save and restore undo each rotation.
        for (float i = 0; i < 360; i += PaintInfo.getDegreeForGuide()) {
            lineCanvas.save();
            lineCanvas.rotate(i, x, y);
            lineCanvas.drawPath(linePath, linePaint);
            lineCanvas.restore();
        }
    }
}
