/*
 * Plane geometry for touch gestures: the distance and midpoint of a MotionEvent's first two
 * pointers, the distance between two points, and a point's angle about a centre.
 */
package com.melvovex.mandala.util;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 触摸手势用到的几何计算
 */
public class MathUtil {

    /**
     * 前两个手指之间的距离
     */
    public static float spacing(MotionEvent event) {
        // The event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 前两个手指的中点，写入 point
     */
    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 两点之间的距离
     */
    public static double distance(float x0, float y0, float x1, float y1) {
        double x = x1 - x0;
        double y = y1 - y0;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 点 (x, y) 绕中心的角度（度），与 canvas.rotate 同向：y 轴向下，顺时针为正
     */
    public static float rotation(float x, float y, float centerX, float centerY) {
        // atan2 gives -180 to 180: a point straight below the centre (dy > 0) gives 90.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
