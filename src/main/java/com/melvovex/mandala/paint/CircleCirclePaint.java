/*
 * A freehand brush whose stroke is repeated as a ring of rings. Each copy is rotated about the
 * view centre by every multiple of PaintInfo.getDegree(). Within that, it is rotated by the same
 * steps about the point where the stroke began. While the finger moves, onDraw previews the live
 * path on the view canvas. On lift, the path is drawn onto bmpCanvas, both paths are reset, and a
 * copy of privateBitmap is pushed to undo. When rotateMode is 1, the mirrored path is drawn as
 * well, pivoting about the mirrored start point.
 */
package com.melvovex.mandala.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

public class CircleCirclePaint extends BasePaint {

    private float circleX;
    private float circleY;
    private float mirrCircleX;
    private float mirrCircleY;

    public CircleCirclePaint(DrawView view) {
        super(view);
    }

    public void onDraw(Canvas canvas) {
        drawLine(canvas);
    }

    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas bmpCanvas, Bitmap privateBitmap, UnRedoPlugin unRedoPlugin) {
        // touchEvent runs first, so the positions used below already include this event.
        touchEvent(event, zoom, offset, unRedoPlugin);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPaintShader();
                setPaintInfo();
                // The inner rotation pivots on the touch-down point; the mirrored copy pivots on
                // that point reflected.
                circleX = startX;
                circleY = startY;
                mirrCircleX = circleX;
                mirrCircleY = getMirrorY(circleY);
                mPath.reset();
                mPath.moveTo(currX, currY);
                mMirrorPath.reset();
                mMirrorPath.moveTo(currX, getMirrorY(currY));
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Uses the previous point as the control point and ends at the midpoint. For
                // example, pre (10,10) and curr (20,30) give control (10,10) and end (15,20),
                // which smooths the stroke.
                mPath.quadTo(preX, preY, (preX + currX) / 2, (preY + currY) / 2);
                mMirrorPath.quadTo(preX, getMirrorY(preY), (preX + currX) / 2, (getMirrorY(preY) + getMirrorY(currY)) / 2);
            }
            break;
            case MotionEvent.ACTION_UP:
                drawLine(bmpCanvas);
                mPath.reset();
                mMirrorPath.reset();
                // The snapshot is taken after the path is committed, so undo returns to the image
                // with this stroke.
                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, privateBitmap, false)));

                break;
        }
    }

    /**
     * 在画布上画线
     *
     */
    private void drawLine(Canvas canvas1) {
        if (mPath != null) {
            // PaintInfo.getDegree() must be positive for these loops to end. With 45 degrees there
            // are 8 outer angles and 8 inner angles, so 64 path draws, plus 64 more when
            // mirroring.
            for (float m = 0; m < FULL_CIRCLE; m = m + PaintInfo.getDegree()) {
                canvas1.save();
                canvas1.rotate(m, drawView.getCenterX(), drawView.getCenterY());
                // In line colour mode each outer copy shifts the hue by its angle, so copies at 0,
                // 45, 90 degrees get hues h, h+45, h+90.
                if (PaintInfo.paintColorMode == PaintInfo.COLOR_MODE_LINE) {
                    mPaint.setColor(getColorByInt(hsv[0] + m));
                }
                for (float n = 0; n < FULL_CIRCLE; n = n + PaintInfo.getDegree()) {
                    canvas1.save();
                    canvas1.rotate(n, circleX, circleY);
                    canvas1.drawPath(mPath, mPaint);
                    canvas1.restore();
                    if (PaintInfo.rotateMode == 1) {
                        canvas1.save();
                        canvas1.rotate(n, mirrCircleX, mirrCircleY);
                        canvas1.drawPath(mMirrorPath, mPaint);
                        canvas1.restore();
                    }
                }
                canvas1.restore();
            }
        }
    }

    /**
     * 设置画笔风格
     *
     */
    private void setPaintInfo() {
        mPaint.setColor(PaintInfo.paintColor);
        mPaint.setStrokeWidth(PaintInfo.paintSize);
        mPaint.setStyle(Paint.Style.STROKE);
    }


}
