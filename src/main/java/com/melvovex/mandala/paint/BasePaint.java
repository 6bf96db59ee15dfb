/*
 * Holds the state and helpers shared by the brushes that draw on a DrawView. This state is a
 * Paint, a stroke path, a copy of that path reflected about the view's horizontal centre line, and
 * the latest touch positions in bitmap coordinates. The constructor builds three hue gradients
 * (sweep, linear, radial) and three radial gradients from PaintInfo.paintColor: two for saturation
 * and one for alpha. setPaintShader picks one of them by PaintInfo.paintColorMode. Subclasses call
 * touchEvent on each event before reading startX, preX or currX. getColorByInt and getMirrorY help
 * them draw rotated and mirrored copies.
 */
package com.melvovex.mandala.paint;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;

import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

public class BasePaint {

    public Paint mPaint;//画笔
    public Path mPath;//路径
    public Path mMirrorPath;
    /**
     * Bitmap position of the last ACTION_DOWN.
     */
    float startX;
    float startY;
    /**
     * preX/preY hold the previous position and pPreX/pPreY the one before it, shifted on every
     * ACTION_MOVE.
     */
    float preX = 0;
    float preY = 0;
    float pPreX = 0;
    float pPreY = 0;
    float currX = 0;// 当前 x ,y坐标
    float currY = 0;

    BlurMaskFilter blurFilter;//模糊滤镜

    DrawView drawView;

    Shader mSweepShader, mLinearShader, mRadialShader;//扫射渐变，线性渐变,环形渐变绘
    int color;
    /**
     * HSV of the current paint colour, refreshed on each touch-down; getColorByInt reuses its
     * saturation and value.
     */
    float[] hsv = new float[3];
    /**
     * Degrees in a full turn; also sets the hue array length to 361.
     */
    static final int FULL_CIRCLE = 360;
    Shader saturationShader, saturationShader1, alphaShader;

    public BasePaint(DrawView drawView1) {
        drawView = drawView1;
        // A very small blur radius, so strokes get only a slightly softened edge.
        blurFilter = new BlurMaskFilter(0.1f, BlurMaskFilter.Blur.NORMAL);
        mPath = new Path();
        mMirrorPath = new Path();
        mPaint = UiUtil.createPaint();
        mPaint.setMaskFilter(blurFilter);
        // The hue wheel is centred on the view centre.
        mSweepShader = new SweepGradient(drawView1.getCenterX(), drawView1.getCenterY(), buildHueColorArray(), null);
        // The hue strip runs horizontally from x = 0 to x = getCanvasHeight(), and CLAMP repeats
        // the end colours beyond it.
        mLinearShader = new LinearGradient(0, 0, drawView1.getCanvasHeight(), 0, buildHueColorArray(), null, Shader.TileMode.CLAMP);
        // The radius equals the centre's y value, so the full hue range spans from the centre out
        // to that distance.
        mRadialShader = new RadialGradient(drawView1.getCenterX(), drawView1.getCenterY(), drawView1.getCenterY(), buildHueColorArray(), null, Shader.TileMode.CLAMP);
        // Remembers the colour that the saturation and alpha shaders were built from;
        // setPaintShader compares against it to know when to rebuild them.
        color = PaintInfo.paintColor;
        Color.colorToHSV(PaintInfo.paintColor, hsv);

        saturationShader = new RadialGradient(drawView1.getCenterX(), drawView1.getCenterY(), drawView1.getCenterY(), buildSaturationColorArray(1), null, Shader.TileMode.CLAMP);
        saturationShader1 = new RadialGradient(drawView1.getCenterX(), drawView1.getCenterY(), drawView1.getCenterY(), buildSaturationColorArray(2), null, Shader.TileMode.CLAMP);
        alphaShader = new RadialGradient(drawView1.getCenterX(), drawView1.getCenterY(), drawView1.getCenterY(), buildAlphaColorArray(), null, Shader.TileMode.CLAMP);
    }

    /**
     * 绘图颜色模式
     *
     */
    public void setPaintShader() {
        // Modes 0 and 7 draw a plain colour. Modes 1 to 3 depend on the paint colour, and all
        // three of those shaders are rebuilt when the colour has changed. Modes 4 to 6 use the
        // fixed hue gradients built once in the constructor. Any other mode leaves the current
        // shader in place.
        switch (PaintInfo.paintColorMode) {
            case 0:
            case 7:
                mPaint.setShader(null);
                break;
            case 1: {
                if (color != PaintInfo.paintColor) {
                    color = PaintInfo.paintColor;
                    saturationShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(1), null, Shader.TileMode.CLAMP);
                    saturationShader1 = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(2), null, Shader.TileMode.CLAMP);
                    alphaShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildAlphaColorArray(), null, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(saturationShader);
            }
            break;
            case 2: {
                if (color != PaintInfo.paintColor) {
                    color = PaintInfo.paintColor;
                    saturationShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(1), null, Shader.TileMode.CLAMP);
                    saturationShader1 = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(2), null, Shader.TileMode.CLAMP);
                    alphaShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildAlphaColorArray(), null, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(saturationShader1);
            }
            break;
            case 3: {
                if (color != PaintInfo.paintColor) {
                    color = PaintInfo.paintColor;
                    saturationShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(1), null, Shader.TileMode.CLAMP);
                    saturationShader1 = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildSaturationColorArray(2), null, Shader.TileMode.CLAMP);
                    alphaShader = new RadialGradient(drawView.getCenterX(), drawView.getCenterY(), drawView.getCenterY(), buildAlphaColorArray(), null, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(alphaShader);
            }
            break;
            case 4:
                mPaint.setShader(mRadialShader);
                break;
            case 5:
                mPaint.setShader(mSweepShader);
                break;
            case 6:
                mPaint.setShader(mLinearShader);
                break;
        }
    }

    /**
     * Builds 361 fully saturated, full-value colours, with hue going from 360 down to 0. Both ends
     * are red (hue[0] is hue 360 and hue[360] is hue 0), so the sweep closes without a seam.
     */
    private int[] buildHueColorArray() {

        int step1 = 0;
        int[] hue = new int[FULL_CIRCLE + 1];
        for (int i = hue.length - 1; i >= 0; i--) {
            hue[step1] = Color.HSVToColor(new float[]{i, 1f, 1f});
            step1++;
        }

        return hue;
    }

    /**
     * Type 1 goes from white at the centre to the paint colour at the edge; any other type is the
     * reverse.
     */
    private int[] buildSaturationColorArray(int type) {

        int[] sat = new int[2];
        if (type == 1) {
            sat[0] = Color.WHITE;
            sat[1] = PaintInfo.paintColor;
        } else {
            sat[0] = PaintInfo.paintColor;
            sat[1] = Color.WHITE;
        }

        return sat;
    }

    /**
     * Same RGB as the paint colour, opaque at the centre and fading to alpha 10 at the edge.
     */
    private int[] buildAlphaColorArray() {

        int[] sat = new int[2];
        sat[0] = Color.argb(255, Color.red(PaintInfo.paintColor), Color.green(PaintInfo.paintColor), Color.blue(PaintInfo.paintColor));
        sat[1] = Color.argb(10, Color.red(PaintInfo.paintColor), Color.green(PaintInfo.paintColor), Color.blue(PaintInfo.paintColor));
        return sat;
    }

    /**
     * 根据色相值获取颜色，饱和度与明度沿用当前颜色
     *
     */
    int getColorByInt(float value) {

        // Wraps a shifted hue once; for example hue 300 plus a rotation of 90 gives 390, which
        // becomes 30.
        if (value > FULL_CIRCLE) {
            value = value - FULL_CIRCLE;
        }

        float[] color_hsv = new float[3];
        color_hsv[0] = value;
        color_hsv[1] = hsv[1];
        color_hsv[2] = hsv[2];
        return Color.HSVToColor(color_hsv);
    }

    /**
     * Converts the touch point to bitmap coordinates. On down, it resyncs hsv and the shader,
     * clears the redo list and sets every tracked position to the start point. On move, it shifts
     * the history by one. It returns the converted point.
     */
    PointF touchEvent(MotionEvent event, float zoom, float[] offset, UnRedoPlugin unRedoPlugin) {
        PointF tmpPoint = UiUtil.tranPoint(event.getX(), event.getY(), zoom, offset);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Color.colorToHSV(PaintInfo.paintColor, hsv);
                setPaintShader();
                unRedoPlugin.clearRedoList();
                startX = tmpPoint.x;
                startY = tmpPoint.y;
                pPreX = startX;
                pPreY = startY;
                preX = startX;
                preY = startY;
                currX = startX;
                currY = startY;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                pPreX = preX;
                pPreY = preY;
                preX = currX;
                preY = currY;
                currX = tmpPoint.x;
                currY = tmpPoint.y;
            }
            break;
        }
        return tmpPoint;
    }

    /**
     * Reflects y about the view's horizontal centre line; with centre y 500, y 420 maps to 580.
     */
    protected float getMirrorY(float y) {
        return drawView.getCenterY() * 2 - y;
    }
}
