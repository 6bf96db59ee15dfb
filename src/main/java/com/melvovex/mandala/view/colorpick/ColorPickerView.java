/*
 * Draws an HSV picker and turns touches on it into colours. The layout depends only on width:
 * onMeasure and onSizeChanged both use a bar height of width / 8 and stack the square, hue bar,
 * optional alpha bar and confirm area in that order. A gesture stays with the area it went down
 * in, so dragging out of the square keeps changing it, clamped at the edges. hsv and alpha are the
 * editable state. Each drag rebuilds color from them, and color fills the confirm area and goes to
 * the listener.
 */
package com.melvovex.mandala.view.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvovex.mandala.R;

/**
 * 取色：上方饱和度/明度方块，下面色相条，setAlphaShow(true) 时再加透明度条，最下面是确定区。
 * 方块、色相、透明度的每次改动报 onColorChanged，点确定区报 onConfirmColor。
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onConfirmColor(int color);
    }

    /**
     * Seven stops are spread evenly over the hue bar, with red at both ends, so a position x
     * across it shows hue x / width × 360.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final float[] hsv = new float[3];
    private int alpha = 255;
    private int color; // 原样保存 setColor 给的颜色，拖动时由 hsv、alpha 重算
    private boolean alphaShow;
    private OnColorChangedListener mListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final RectF okRect = new RectF();
    private RectF touchRect; // 按下时所在的区域
    private final String okText;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        okText = context.getString(R.string.color_confirm_str);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** notify 为 true 时把这次的颜色告诉监听者 */
    public void setColor(int color, boolean notify) {
        this.color = color;
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify && mListener != null) {
            mListener.onColorChanged(color);
        }
    }

    public int getColor() {
        return color;
    }

    public void setAlphaShow(boolean show) {
        alphaShow = show;
        // Height depends on alphaShow, so the view has to be measured again.
        requestLayout();
        invalidate();
    }

    private float bar(int w) {
        return w / 8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // 方块连四周留白共 w，再加色相条、(透明度条)、1.5 条高的确定区，各带 bar/4 间隔
        float h = w + bar(w) * (alphaShow ? 4.25f : 3f);
        // For w 640 the bar is 80: the height is 640 + 240 = 880 without the alpha bar and 640 +
        // 340 = 980 with it. The areas end a quarter bar above that, which leaves bottom padding.
        setMeasuredDimension(w, resolveSize((int) h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The padding around all areas and the gaps between them are both a quarter bar.
        float b = bar(w), gap = b / 4, pad = gap;
        svRect.set(pad, pad, w - pad, w - pad);
        hueRect.set(pad, svRect.bottom + gap, w - pad, svRect.bottom + gap + b);
        float top = hueRect.bottom + gap;
        if (alphaShow) {
            alphaRect.set(pad, top, w - pad, top + b);
            top = alphaRect.bottom + gap;
        } else {
            // An empty rect contains no point, so a hidden alpha bar can never be touched.
            alphaRect.setEmpty();
        }
        okRect.set(pad, top, w - pad, top + b * 1.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = svRect;
        paint.setShader(null);
        // The square is three layers: pure hue, then white fading out left to right for
        // saturation, then black fading in top to bottom for value.
        paint.setColor(Color.HSVToColor(new float[]{hsv[0], 1f, 1f}));
        canvas.drawRect(r, paint);
        paint.setShader(new LinearGradient(r.left, 0, r.right, 0, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(r, paint);
        paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(r, paint);

        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        if (alphaShow) {
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    color & 0x00ffffff, color | 0xff000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(okRect, paint);

        // 当前位置的标记
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The ring sits at saturation across and 1 - value down, so full value is the top edge.
        canvas.drawCircle(r.left + hsv[1] * r.width(), r.top + (1 - hsv[2]) * r.height(), bar(getWidth()) / 4, paint);
        float x = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawLine(x, hueRect.top, x, hueRect.bottom, paint);
        if (alphaShow) {
            x = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawLine(x, alphaRect.top, x, alphaRect.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // 确定字样：亮色上用黑字
        paint.setColor(hsv[2] > 0.6f && hsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(okRect.height() / 2);
        // The text is half the box high, and dropping the baseline a sixth of the box below its
        // centre roughly centres the glyphs.
        canvas.drawText(okText, okRect.centerX(), okRect.centerY() + okRect.height() / 6, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchRect = null;
            for (RectF r : new RectF[]{svRect, hueRect, alphaRect, okRect}) {
                if (r.contains(x, y)) {
                    touchRect = r;
                }
            }
        }
        if (touchRect == null) {
            // When a down lands outside every area it is not taken, so the rest of that gesture is
            // not delivered here.
            return false;
        }
        if (touchRect == okRect) {
            // Confirm fires only on a release inside okRect, so sliding off before lifting cancels
            // it.
            if (event.getAction() == MotionEvent.ACTION_UP && okRect.contains(x, y) && mListener != null) {
                mListener.onConfirmColor(color);
            }
            return true;
        }
        // Fraction across the touched area: three quarters of the way gives 0.75, which is hue 270
        // or alpha round(191.25) = 191.
        float fx = clamp((x - touchRect.left) / touchRect.width());
        if (touchRect == svRect) {
            hsv[1] = fx;
            hsv[2] = 1 - clamp((y - svRect.top) / svRect.height());
        } else if (touchRect == hueRect) {
            hsv[0] = fx * 360f;
        } else {
            alpha = Math.round(fx * 255);
        }
        // After any drag, color is rebuilt from hsv, replacing the exact value given to setColor.
        color = Color.HSVToColor(alpha, hsv);
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(color);
        }
        return true;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
