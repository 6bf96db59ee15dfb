/*
 * Mutable holder for a point with its radians, angle and two turn values; each accessor only reads
 * or writes its field.
 */
package com.melvovex.mandala.bean;

import android.graphics.PointF;

public class ImagePointBean {
    PointF pointF;
    float radians;
    float angle;
    /**
     * Both turn values start at 1, not 0, so a bean that was never set reports 1.
     */
    int yturn = 1;
    int xturn = 1;

    public int getYturn() {
        return yturn;
    }

    public void setYturn(int yturn) {
        this.yturn = yturn;
    }

    public int getXturn() {
        return xturn;
    }

    public void setXturn(int xturn) {
        this.xturn = xturn;
    }

    public PointF getPointF() {
        return pointF;
    }

    /**
     * Keeps the caller's PointF object itself, so later changes to it show through here.
     */
    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    /**
     * Builds a new PointF, so any PointF stored earlier is left unchanged.
     */
    public void setPointF(float sx, float sy) {
        this.pointF = new PointF(sx,sy);
    }

    public float getRadians() {
        return radians;
    }

    public void setRadians(float radians) {
        this.radians = radians;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
