package com.melvovex.mandala.util;

import android.graphics.PointF;

import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.PaintInfo;

import java.util.ArrayList;

/**
 * 图案、照片、填充的对称位置：与画笔的旋转组一一对应
 */
public class ImgPointsUtil {

    /**
     * One entry per copy the strokes draw: the point turned about the centre by 0, degree,
     * 2×degree … below 360 (the same loop as the brushes), and in rotateMode 1 after each of them
     * its mirror across the horizontal line through the centre, then turned the same way. A copy
     * carries the turn of its angle; a mirror has yturn -1 and the opposite angle, so that a
     * pattern drawn there (rotate, then scale about the point) is the mirror of the first one.
     * Index 0 is the point itself.
     */
    public static ArrayList<ImagePointBean> getPointsForImage(PointF pointF, float centerX, float centerY, float degree) {
        ArrayList<ImagePointBean> list = new ArrayList<>();
        double dx = pointF.x - (double) centerX;
        double dy = pointF.y - (double) centerY;
        for (float angle = 0; angle < 360; angle += degree) {
            list.add(getBean(dx, dy, centerX, centerY, angle, 1));
            if (PaintInfo.rotateMode == 1) {
                // 镜像点：y 关于中心水平线翻转后，再旋转同样角度
                list.add(getBean(dx, -dy, centerX, centerY, angle, -1));
            }
        }
        return list;
    }

    private static ImagePointBean getBean(double dx, double dy, float centerX, float centerY, float angle, int yturn) {
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        ImagePointBean bean = new ImagePointBean();
        bean.setPointF((float) (centerX + dx * cos - dy * sin), (float) (centerY + dx * sin + dy * cos));
        bean.setAngle(angle * yturn);
        bean.setYturn(yturn);
        return bean;
    }
}
