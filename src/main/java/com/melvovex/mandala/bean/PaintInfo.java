/*
 * Global paint settings kept as mutable static fields that all callers read and write directly.
 * initPaintInfo restores most of them to defaults. The helpers derive rotation slice angles from
 * rotateNum and rotateMode, and circle-brush status from brushType.
 */
package com.melvovex.mandala.bean;

import android.graphics.Color;

public class PaintInfo {
    // brush type
    public static final int BRUSH_LIGHT = 4;
    public static final int BRUSH_OUTLINE = 6;
    public static final int BRUSH_DISCRETE = 7;
    public static final int BRUSH_SHADOW = 8;
    public static final int BRUSH_LINE_MULTI = 9;
    /**
     * Has the value 10, as MODE_ERASER does, so check brushType only against brush constants.
     */
    public static final int BRUSH_CIRCLE_CIRCLE = 10;
    public static final int BRUSH_CIRCLE1 = 11;
    public static final int BRUSH_CIRCLE2 = 12;
    public static final int BRUSH_CIRCLE3 = 13;

    //eraser mode
    public static final int MODE_ERASER = 10;

    // mode
    public static final int MODE_LINE = 0;
    public static final int MODE_STICKER = 20;
    public static final int MODE_PHOTO = 22;
    public static final int MODE_BUCKET = 30;


    public static final int COLOR_MODE_LINE = 7;

    public static final int DEFAULT_BRUSH = BRUSH_LIGHT;

    /**
     * Divisor in both degree helpers; 20 gives 360 / 20 = 18 degrees. Zero gives float Infinity,
     * not an exception.
     */
    public static int rotateNum = 20;//旋转组数
    public static int paintColorMode = 0;
    //0旋转组 1颜色1 2颜色2 3颜色3 4颜色1旋转组 5颜色2旋转组 6颜色3旋转组
    public static int paintColor = 0xffa518c7;

    public static int bgColor = 0xff000000; // black

    public static int brushType = DEFAULT_BRUSH;
    public static int drawMode = MODE_LINE;
    public static int fillColor = Color.BLUE;//填色
    public static int paintSize = 3;//笔圌大小
    public static int typePos = 0;
    public static int contentPos = 0;
    public static int eraserType;
    public static int rotateMode = 0;//旋转组模式 0正 1侧

    /**
     * eraserType and rotateMode are not reset here and keep their current values.
     */
    public static void initPaintInfo(){
        typePos = 0;
        contentPos = 0;

        paintSize = 3;
        paintColor = 0xffa518c7;
        bgColor = 0xff000000; // black
        fillColor = Color.BLUE;//填色
        rotateNum = 20;
        paintColorMode = 0;
        brushType = PaintInfo.DEFAULT_BRUSH;
        drawMode = MODE_LINE;
    }

    public static float getDegree(){
        return 360f / (rotateNum);
    }

    /**
     * Mode 0 returns the full slice and any other mode returns half of it: with rotateNum 20 that
     * is 18 or 9 degrees.
     */
    public static float getDegreeForGuide(){
        if (rotateMode == 0){
            return 360f / (rotateNum);
        }else {
            return 360f / rotateNum / 2;
        }
    }

    /**
     * Only BRUSH_CIRCLE1 to BRUSH_CIRCLE3 count; BRUSH_CIRCLE_CIRCLE returns false.
     */
    public static boolean isCircleType(){
        boolean result = false;
        if(brushType == PaintInfo.BRUSH_CIRCLE1
                ||brushType == PaintInfo.BRUSH_CIRCLE2
                ||brushType == PaintInfo.BRUSH_CIRCLE3){
            result = true;
        }
        return result;
    }
}
