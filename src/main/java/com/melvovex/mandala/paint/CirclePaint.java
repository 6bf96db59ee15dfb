/*
 * A brush that stamps circles directly onto the bitmap canvas on every accepted move, so onDraw
 * draws nothing. Each stamp is repeated, rotated about the view centre at every multiple of
 * PaintInfo.getDegree(). The stamp is also mirrored when rotateMode is 1. After each stamp the
 * radius grows in a way set by brushType. Circle 1 is centred on the touch-down point, while
 * circles 2 and 3 follow the finger. Lifting the finger pushes a copy of historyBitmap to the undo
 * list.
 */
package com.melvovex.mandala.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.MathUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

/**
 * 圆形笔刷
 */
public class CirclePaint extends BasePaint {

    private int radius = 4;

    public CirclePaint(DrawView view) {
        super(view);
    }

    /**
     * 传递触摸事件
     */
    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas bmpCanvas, Bitmap historyBitmap, UnRedoPlugin unRedoPlugin) {
        // Does not call touchEvent; this brush converts the point and keeps its own position
        // history.
        PointF tmpPoint = UiUtil.tranPoint(event.getX(), event.getY(), zoom, offset);
        // 同步当前颜色的 HSV 值
        Color.colorToHSV(PaintInfo.paintColor, hsv);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                unRedoPlugin.clearRedoList();// 清空重做列表
                // Each stroke starts again from radius 4.
                radius = 4;
                setPaintShader();
                setPaintInfo();

                startX = tmpPoint.x;
                startY = tmpPoint.y;

                preX = startX;
                preY = startY;
                currX = startX;
                currY = startY;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                //间隔太短不添加
                if (MathUtil.distance(currX, currY, tmpPoint.x, tmpPoint.y) > 5) {
                    preX = currX;
                    preY = currY;
                    currX = tmpPoint.x;
                    currY = tmpPoint.y;
                    drawLine(bmpCanvas);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // Drawing has already happened during the moves, so lifting only records the undo
                // snapshot.
                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, historyBitmap, false)));
                break;
        }
    }

    public void onDraw(Canvas canvas) {

    }

    private void drawLine(Canvas canvas1) {
        for (float m = 0; m < FULL_CIRCLE; m = m + PaintInfo.getDegree()) {
            canvas1.save();
            canvas1.rotate(m, drawView.getCenterX(), drawView.getCenterY());
            if (PaintInfo.paintColorMode == PaintInfo.COLOR_MODE_LINE) {
                // In line colour mode each rotated copy shifts the hue by its angle.
                mPaint.setColor(getColorByInt(hsv[0] + m));
            }
            if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE1) {
                canvas1.drawCircle(startX, startY, radius, mPaint);
                if (PaintInfo.rotateMode == 1) {
                    canvas1.drawCircle(startX, getMirrorY(startY), radius, mPaint);
                }
            } else if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE2) {
                canvas1.drawCircle(currX, currY, radius, mPaint);
                if (PaintInfo.rotateMode == 1) {
                    canvas1.drawCircle(currX, getMirrorY(currY), radius, mPaint);
                }
            } else if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE3) {
                canvas1.drawCircle(currX, currY, radius, mPaint);
                if (PaintInfo.rotateMode == 1) {
                    canvas1.drawCircle(currX, getMirrorY(currY), radius, mPaint);
                }
            }
            //绘制完成后恢复canvas

            canvas1.restore();
        }
        // Radius growth is applied after drawing, so it takes effect on the next move. With
        // paintSize 3, circle 1 radii go 4, 12, 20 and circle 2 radii go 4, 6, 8. Circle 3 uses
        // the start-to-finger distance measured at the previous move.
        if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE1) {
            radius = radius + PaintInfo.paintSize + 5;
        } else if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE2) {
            radius = radius + 2;
        } else if (PaintInfo.brushType == PaintInfo.BRUSH_CIRCLE3) {
            radius = (int) MathUtil.distance(currX, currY, startX, startY);
        }
    }

    /**
     * 设置画笔风格
     */
    private void setPaintInfo() {
        mPaint.setColor(PaintInfo.paintColor);
        mPaint.setStrokeWidth(PaintInfo.paintSize);
        mPaint.setStyle(Paint.Style.STROKE);
    }
}
