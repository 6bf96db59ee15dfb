/*
 * Turns touch gestures into mandala strokes. Each gesture builds mPath plus a mirrored
 * mMirrorPath, and drawLine stamps both repeatedly around the view centre, once per rotation step.
 * ACTION_DOWN sets up the paints from PaintInfo. ACTION_MOVE then either extends the path for a
 * live preview, draws straight onto the given canvas, or renders into a private transparent layer.
 * ACTION_UP commits the final path to the canvas and pushes a bitmap snapshot to UnRedoPlugin.
 * onDraw is the preview half, showing either that layer or the in-progress path depending on brush
 * type.
 */
package com.melvovex.mandala.paint;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

/**
 * 普通的画笔：按 PaintInfo.brushType 切换不同效果
 */
public class NormalPaint extends BasePaint {
    /**
     * Off-screen layer used only by the BRUSH_LIGHT brush; it is cleared and redrawn on each move
     * and cleared again on release, so it only ever holds the current stroke's preview.
     */
    private Canvas tempCanvas;
    private Bitmap tempBitmap;
    /**
     * Added to paintSize before doubling in the highlighter case, e.g. paintSize 6 gives stroke
     * width (6 + 4) * 2 = 20.
     */
    private static final int SIZE = 4;
    /**
     * Second pass drawn over each path for BRUSH_LIGHT, and also the paint used to blit the
     * preview layer in onDraw; its width follows paintSize via setPaintInfo.
     */
    public Paint whitePaint;
    /**
     * Narrower stroke in the fill colour drawn over the wider mPath for BRUSH_OUTLINE, so only a
     * rim of the paint colour stays visible.
     */
    public Paint fillPaint;

    /**
     * Extra outline width, 5 dp converted to pixels; at density 3 this is 15 px, so paintSize 10
     * gives a 25 px outer stroke around a 10 px inner one.
     */
    private int outLineAddSize = UiUtil.dp2px(MyApp.mContext, 5);

    public NormalPaint(DrawView drawView) {
        super(drawView);
        whitePaint = UiUtil.createEffectPaint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setMaskFilter(blurFilter);
        fillPaint = UiUtil.createEffectPaint();
        fillPaint.setMaskFilter(blurFilter);
        // Sized once here from the canvas dimensions and never reallocated afterwards.
        tempBitmap = UiUtil.getBitmap(drawView.getCanvasWidth(), drawView.getCanvasHeight(),  Color.TRANSPARENT);
        tempCanvas = new Canvas(tempBitmap);
    }

    /**
     * BRUSH_LIGHT shows the off-screen layer, brush type 2 and BRUSH_LINE_MULTI add nothing
     * because they paint onto the target canvas during moves, and every other brush redraws the
     * in-progress path each frame.
     */
    public void onDraw(Canvas canvas) {
        if (PaintInfo.brushType == PaintInfo.BRUSH_LIGHT) {
            canvas.drawBitmap(tempBitmap, 0,0,whitePaint);
        } else if (PaintInfo.brushType != 2 && PaintInfo.brushType != PaintInfo.BRUSH_LINE_MULTI) {
            drawLine(canvas);
        }
    }


    /**
     * 设置基础画笔信息
     */
    private void setPaintInfo() {
        mPaint.setColor(PaintInfo.paintColor);
        mPaint.setStrokeWidth(PaintInfo.paintSize);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // Clears the path effect, shadow and mask left by a previous stroke, so setDiffPaint
        // always starts from a plain round stroke.
        mPaint.setPathEffect(null);
        mPaint.setShadowLayer(0, 0, 0, PaintInfo.paintColor);
        mPaint.setMaskFilter(new BlurMaskFilter(0.1f, BlurMaskFilter.Blur.NORMAL));
        whitePaint.setStrokeWidth(PaintInfo.paintSize);
    }

    /**
     * 设置不同刷子的不同参数
     */
    private void setDiffPaint() {
        // Must run after setPaintInfo because it only overrides parts of that base setup; unlisted
        // brush types keep the plain stroke.
        switch (PaintInfo.brushType) {
            case 3: //单填充
                mPaint.setStyle(Paint.Style.FILL);
                break;
            case 4: // 荧光笔
                mPaint.setStrokeWidth((PaintInfo.paintSize + SIZE) * 2);
                mPaint.setMaskFilter(new BlurMaskFilter(PaintInfo.paintSize, BlurMaskFilter.Blur.NORMAL));
                break;
            case 5: { // 浮雕
                mPaint.setShader(null);
                float[] direction = new float[]{5, 5, 5};
                // Blur radius is half the paint size, e.g. paintSize 8 gives 4, with the light
                // direction equal along x, y and z.
                EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 1, 1, PaintInfo.paintSize / 2);
                mPaint.setMaskFilter(emboss);
                break;
            }

            case 6: // 轮廓
                fillPaint.setColor(PaintInfo.fillColor);
                fillPaint.setStrokeWidth(PaintInfo.paintSize);
                mPaint.setStrokeWidth(PaintInfo.paintSize + outLineAddSize);
                break;
            case 7: // 离散路径效果
                mPaint.setStrokeJoin(Paint.Join.MITER);
                mPaint.setStrokeCap(Paint.Cap.SQUARE);
                // Segment length is paintSize + 3 and deviation paintSize / 2, e.g. paintSize 10
                // gives segments of 13 displaced by up to 5.
                mPaint.setPathEffect(new DiscretePathEffect(PaintInfo.paintSize / 2, PaintInfo.paintSize + 3));
                break;
            case 8: // 阴影
                // Shadow blur equals paintSize, offset right by paintSize and down by half of it,
                // in the stroke colour.
                mPaint.setShadowLayer(PaintInfo.paintSize, PaintInfo.paintSize, PaintInfo.paintSize/2, PaintInfo.paintColor);
                break;
            default:
                break;
        }

    }


    /**
     * 画笔绘制
     *
     * @param event   当前屏幕点击事件
     * @param canvas  绘图画布
     * @param bitmap  绘图记录bitmap对象
     * @param unRedoPlugin：撤销
     */
    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas canvas, Bitmap bitmap, UnRedoPlugin unRedoPlugin) {
        // Called before the switch, so currX, preX, startX and their Y partners are read only
        // after it has processed this event.
        touchEvent(event, zoom, offset, unRedoPlugin);

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Paint settings are fixed once per gesture here, while brushType is still read on
                // every move and in drawLine.
                setPaintInfo();
                setDiffPaint();
                mPath.reset();
                mPath.moveTo(currX, currY);
                mMirrorPath.reset();
                mMirrorPath.moveTo(currX, getMirrorY(currY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (PaintInfo.brushType == 2) {
                    // Appends a curve ending at the midpoint of the previous and current points,
                    // e.g. (10, 10) and (20, 30) end it at (15, 20), and draws it straight onto
                    // the target canvas. The path is then reset to a start-to-previous line, so
                    // every move leaves another line from the gesture start.
                    mPath.quadTo(preX, preY, (preX + currX) / 2, (preY + currY) / 2);
                    mMirrorPath.quadTo(preX, getMirrorY(preY), (preX + currX) / 2, (getMirrorY(preY) + getMirrorY(currY)) / 2);
                    drawLine(canvas);
                    mPath.reset();
                    mPath.moveTo(startX,startY);
                    mPath.lineTo(preX,preY);

                    mMirrorPath.reset();
                    mMirrorPath.moveTo(startX, getMirrorY(startY));
                    mMirrorPath.lineTo(preX, getMirrorY(preY));
                } else if (PaintInfo.brushType == PaintInfo.BRUSH_LINE_MULTI) {
                    mPath.quadTo(preX, preY, (preX + currX) / 2, (preY + currY) / 2);
                    mMirrorPath.quadTo(preX, getMirrorY(preY), (preX + currX) / 2, (getMirrorY(preY) + getMirrorY(currY)) / 2);
                    drawLine(canvas);
                    mPath.reset();
                    // No moveTo follows the reset, so this contour begins at the path origin (0,
                    // 0) and runs to the previous point.
                    mPath.lineTo(preX,preY);

                    mMirrorPath.reset();
                    mMirrorPath.lineTo(preX, getMirrorY(preY));
                }else {
                    mPath.quadTo(preX, preY, (preX + currX) / 2, (preY + currY) / 2);
                    mMirrorPath.quadTo(preX, getMirrorY(preY), (preX + currX) / 2, (getMirrorY(preY) + getMirrorY(currY)) / 2);
                    // Discards the curve just appended and keeps only a straight segment from the
                    // gesture start to the current point, giving a rubber-band line preview.
                    if (PaintInfo.brushType == 1) {// 从起点到当前点的直线
                        mPath.reset();
                        mPath.moveTo(startX,startY);
                        mPath.lineTo(currX,currY);

                        mMirrorPath.reset();
                        mMirrorPath.moveTo(startX, getMirrorY(startY));
                        mMirrorPath.lineTo(currX, getMirrorY(currY));
                    } else if (PaintInfo.brushType == PaintInfo.BRUSH_LIGHT) {
                        // The layer is wiped first because the whole accumulated path is drawn
                        // again, not just the new segment.
                        clearTemp();
                        drawLine(tempCanvas);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                if (PaintInfo.brushType == 2) {
                    mPath.reset();
                    mPath.moveTo(startX,startY);
                    mPath.lineTo(preX,preY);

                    mMirrorPath.reset();
                    mMirrorPath.moveTo(startX, getMirrorY(startY));
                    mMirrorPath.lineTo(preX, getMirrorY(preY));

                    drawLine(canvas);
                    mPath.reset();
                    mMirrorPath.reset();
                } else if (PaintInfo.brushType == PaintInfo.BRUSH_LINE_MULTI) {
                    mPath.reset();
                    mPath.lineTo(preX,preY);

                    mMirrorPath.reset();
                    mMirrorPath.lineTo(preX, getMirrorY(preY));

                    drawLine(canvas);
                    mPath.reset();
                    mMirrorPath.reset();
                } else {
                    // Removes the BRUSH_LIGHT preview before the stroke is committed; for other
                    // brushes the layer is already empty.
                    clearTemp();
                    drawLine(canvas); //抬起时，画在canvas的bitmap上
                    mPath.reset();
                    mMirrorPath.reset();
                }
                // A copy of the finished bitmap is pushed after every gesture, whatever the brush,
                // so one undo step equals one touch sequence.
                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, bitmap, false))); //添加到undo
                break;
        }
    }

    private void clearTemp() {
        tempBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * 根据当前画笔状态画画，按角度绕中心旋转重复绘制
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        if (mPath != null) {
            // Draws one copy per rotation step; if FULL_CIRCLE is 360 and getDegree returns 60,
            // copies land at 0, 60 … 300, six in all. save and restore stop the rotations from
            // compounding.
            for(float degree = 0; degree < FULL_CIRCLE; degree += PaintInfo.getDegree()) {
                canvas.save();
                canvas.rotate(degree, drawView.getCenterX(), drawView.getCenterY());
                if (PaintInfo.paintColorMode == PaintInfo.COLOR_MODE_LINE) {
                    // In line colour mode the hue is offset by the rotation angle, so each copy
                    // gets its own colour.
                    mPaint.setColor(getColorByInt(hsv[0] + degree));
                }
                canvas.drawPath(mPath, mPaint);
                if (PaintInfo.brushType == PaintInfo.BRUSH_LIGHT) {
                    canvas.drawPath(mPath, whitePaint);
                } else if (PaintInfo.brushType == PaintInfo.BRUSH_OUTLINE) {
                    canvas.drawPath(mPath, fillPaint);
                }
                // The mirrored path is stamped only when rotateMode is 1, at the same angle and
                // with the same overlay paint.
                if (PaintInfo.rotateMode == 1) {
                    canvas.drawPath(mMirrorPath, mPaint);
                    if (PaintInfo.brushType == PaintInfo.BRUSH_LIGHT) {
                        canvas.drawPath(mMirrorPath, whitePaint);
                    } else if (PaintInfo.brushType == PaintInfo.BRUSH_OUTLINE) {
                        canvas.drawPath(mMirrorPath, fillPaint);
                    }
                }

                canvas.restore();
            }
        }
    }

}
