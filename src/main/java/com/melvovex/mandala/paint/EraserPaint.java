/*
 * An eraser built on the shared path tracking. It uses its own Paint, which hides the inherited
 * one. While the finger moves, onDraw previews the stroke in normal drawing mode. On lift, the
 * paint is switched to DST_OUT and the path, with its rotated and optional mirrored copies, is
 * drawn onto bmpCanvas. That removes alpha wherever it lands. The paths are then reset and a copy
 * of historyBitmap is pushed to undo. PaintInfo.eraserType picks a plain stroke, a soft partial
 * erase or a filled shape.
 */
package com.melvovex.mandala.paint;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

/**
 * 橡皮擦
 */
public class EraserPaint extends BasePaint {

    /**
     * Hides BasePaint.mPaint, so the shader and blur set up there apply to the inherited field and
     * not to this one.
     */
    public Paint mPaint = UiUtil.createPaint();


    public EraserPaint(DrawView view) {
        super(view);
        mPaint.setAlpha(255);
        mPaint.setColor(PaintInfo.paintColor);
        mPaint.setStrokeWidth(PaintInfo.paintSize);
    }

    /**
     * 设置画笔风格
     *
     */
    private void setPaintInfo() {
        mPaint.setStrokeWidth(PaintInfo.paintSize);
    }

    /**
     * erase false gives the visible preview and true gives the real erase; the type-specific
     * settings below apply in both cases.
     */
    private void setPaint(boolean erase) {
        // Cleared first so the blur and alpha set by type 1 do not stay on for other types.
        mPaint.setMaskFilter(null);
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        if (erase) {
            // DST_OUT removes destination alpha in proportion to the paint's alpha; at alpha 150
            // about 150/255, roughly 59 percent, is removed.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            mPaint.setXfermode(null);
        }
        // Type 1 erases only partly, with a soft edge (alpha 150, blur radius paintSize). Type 2
        // also clears the area enclosed by the path. Type 0 keeps the colour last set.
        switch (PaintInfo.eraserType) {
            case 0:
                break;
            case 1:
                mPaint.setMaskFilter(new BlurMaskFilter(PaintInfo.paintSize, BlurMaskFilter.Blur.NORMAL));
                // setColor sets the alpha too, so the alpha comes after it.
                mPaint.setColor(PaintInfo.bgColor);
                mPaint.setAlpha(150);
                break;
            case 2:
                mPaint.setStyle(Paint.Style.FILL);
                break;
        }

    }

    public void onDraw(Canvas canvas) {
        drawLine(canvas);
    }

    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas bmpCanvas, Bitmap historyBitmap, UnRedoPlugin unRedoPlugin) {

        // touchEvent clears the redo list on down and updates the positions used below.
        touchEvent(event, zoom, offset, unRedoPlugin);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPaintInfo();
                // The preview uses the normal mode, so the stroke shows on the view canvas instead
                // of cutting through it.
                setPaint(false);
                mPath.reset();
                mPath.moveTo(currX, currY);
                mMirrorPath.reset();
                mMirrorPath.moveTo(currX, getMirrorY(currY));
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                mPath.quadTo(preX, preY, (preX + currX) / 2, (preY + currY) / 2);
                mMirrorPath.quadTo(preX, getMirrorY(preY), (preX + currX) / 2, (getMirrorY(preY) + getMirrorY(currY)) / 2);
            }
            break;
            case MotionEvent.ACTION_UP:
                // Switches to DST_OUT only for the commit to the bitmap.
                setPaint(true);
                drawLine(bmpCanvas);
                mPath.reset();
                mMirrorPath.reset();

                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, historyBitmap, false)));
                break;
        }
    }

    /**
     * 在画布上画线
     *
     */
    private void drawLine(Canvas canvas1) {

        if (mPath != null) {
            // Draws one copy at each rotation step about the view centre; unlike the other
            // brushes, the colour is not shifted per copy.
            for (float m = 0; m < FULL_CIRCLE; m = m + PaintInfo.getDegree()) {
                canvas1.save();
                canvas1.rotate(m, drawView.getCenterX(), drawView.getCenterY());
                canvas1.drawPath(mPath, mPaint);
                if (PaintInfo.rotateMode == 1) {
                    canvas1.drawPath(mMirrorPath, mPaint);
                }
                //绘制完成后恢复canvas
                canvas1.restore();
            }
        }
    }
}
