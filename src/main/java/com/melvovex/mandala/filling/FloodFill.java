package com.melvovex.mandala.filling;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.melvovex.mandala.util.UiUtil;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Scanline flood fill: each seed is widened into a horizontal run, and one seed is queued for
 * every run of fillable pixels above and below it.
 */
public class FloodFill {

    public void floodFill(Bitmap bi, PointF startPt, int tgtColor, int replacementColor) {
        int bmpW = bi.getWidth();
        int bmpH = bi.getHeight();
        // With equal colours, filled pixels would still match the target and be queued again, so
        // the loop would never end.
        if (tgtColor == replacementColor) // 避免无限循环
        {
            return;
        }

        try {
            int X = 0, Y = 0;

            Queue<PointF> q = new LinkedList<PointF>();
            do {
                X = (int) startPt.x;
                Y = (int) startPt.y;

                if (X < 0) {
                    X = 1;
                }
                if (Y < 0) {
                    Y = 1;
                }
                if (X >= bi.getWidth()) {
                    X = bi.getWidth() - 1;
                }
                if (Y >= bi.getHeight()) {
                    Y = bi.getHeight() - 1;
                }

                int pixel = 0;
                boolean spanUp = false;
                boolean spanDown = false;

                if (X > 0) // 避免边界问题
                {
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    pixel = bi.getPixel(X - 1, Y);
                }
                // A pixel counts as fillable when it equals the target colour or its alpha is
                // below 65, so near-transparent gaps get filled too. Walk left to the start of the
                // run.
                while (X > 0 && (pixel == tgtColor || Color.alpha(pixel) < 65)) {
                    X--;
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    if (X > 0) pixel = bi.getPixel(X - 1, Y);
                }

                if (X < bmpW) {
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    pixel = bi.getPixel(X, Y);
                }
                // spanUp and spanDown make sure only one seed is queued per contiguous fillable
                // run in the neighbouring row.
                while (X < bmpW && (pixel == (tgtColor) || Color.alpha(pixel) < 65)) {
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    bi.setPixel(X, Y, replacementColor);
                    if (!spanUp && Y > 0) {
                        int pix = bi.getPixel(X, Y - 1);
                        if (pix == tgtColor || Color.alpha(bi.getPixel(X, Y - 1)) < 65) {
                            q.add(new PointF(X, Y - 1));
                            spanUp = true;
                        }
                    } else if (spanUp && Y > 0 && bi.getPixel(X, Y - 1) != tgtColor) {
                        spanUp = false;
                    }
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    if (!spanDown && Y < bmpH - 1) {
                        int pix = bi.getPixel(X, Y + 1);
                        if (pix == tgtColor || Color.alpha(bi.getPixel(X, Y + 1)) < 65) {
                            q.add(new PointF(X, Y + 1));
                            spanDown = true;
                        }
                    } else if (spanDown && Y < bmpH - 1 && bi.getPixel(X, Y + 1) != tgtColor) {
                        spanDown = false;
                    }
                    X++;
                    if (!UiUtil.isBmpNotNull(bi)) return;
                    if (X < bmpW) pixel = bi.getPixel(X, Y);
                }
                // Take the next seed; the fill ends when the queue is empty.
                startPt = q.poll();
            } while (startPt != null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
