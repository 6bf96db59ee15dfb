/*
 * Turns a tap on the drawing into a flood fill. A touch-down empties the redo list. On lift the
 * touch is mapped to canvas coordinates, and the matching positions are gathered through
 * ImgPointsUtil from the view centre and the current degree. A FloodFillTask is then started with
 * the bitmap, those positions, the colour under the tap and the fill colour.
 */
package com.melvovex.mandala.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.filling.FloodFillTask;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.ImgPointsUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import java.util.ArrayList;

public class FillPaint {

    DrawView drawView;

    public FillPaint(DrawView drawView) {
        this.drawView = drawView;
    }

    /**
     * Always returns true, so the event counts as handled whatever its action; move events do
     * nothing here.
     */
    public boolean fillMode(Context mContext, MotionEvent event, float zoom, float[] offset, Canvas preCanvas, Bitmap bitmap, UnRedoPlugin mUnRedo) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mUnRedo.clearRedoList();
                break;
            case MotionEvent.ACTION_UP:
                PointF pointF = UiUtil.tranPoint(event.getX(), event.getY(), zoom, offset);
                // The bounds are exclusive: a lift at x 0, or at x equal to the canvas width,
                // starts no fill.
                if (pointF.x > 0 && pointF.x < drawView.getCanvasWidth() && pointF.y > 0 && pointF.y < drawView.getCanvasHeight()) {
                    ArrayList<ImagePointBean> pointList = new ArrayList<>();
                    pointList.addAll(ImgPointsUtil.getPointsForImage(pointF, drawView.getCenterX(), drawView.getCenterY(), PaintInfo.getDegree()));
                    // The colour to replace is sampled at the tap from bitmap, the same one that
                    // the task fills.
                    FloodFillTask mTask = new FloodFillTask(mContext, drawView, bitmap, pointList, bitmap.getPixel((int) pointF.x, (int) pointF.y), PaintInfo.fillColor);//准备fill任务的数据
                    mTask.execute();//开始fill任务
                }
                break;
        }
        return true;
    }
}
