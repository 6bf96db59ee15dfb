/*
 * A horizontal slider sets the global brush size PaintInfo.paintSize. It draws a background image,
 * a baseline and a round knob, and converts the knob's x position to a size on touch. Position and
 * size are linked by rate, the knob radius in pixels, so size = x / rate. A WidthCallback must be
 * set before the first touch, because every down or drag reports the new size to it.
 */
package com.melvovex.mandala.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.callback.WidthCallback;
import com.melvovex.mandala.util.UiUtil;

public class WidthView extends View {

    public void setCallback(WidthCallback callback) {
        this.callback = callback;
    }

    private Paint mPaint;

    private Bitmap bgBitmap;
    private Rect bgSrc;
    private RectF bgDest;

    /**
     * width and height are the right edge and the baseline y, each inset by radius from the
     * measured size, not the view's dimensions.
     */
    private int width, height, radius, currX;
    private float rate;

    private WidthCallback callback;

    public WidthView(Context context) {
        super(context);
        common(context);
    }

    public WidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        common(context);
    }

    private void common(Context context) {
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.width_bg);
        bgSrc = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        bgDest = new RectF();
        mPaint = new Paint();
        mPaint.setColor(android.graphics.Color.WHITE);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setMaskFilter(new BlurMaskFilter(0.1F, BlurMaskFilter.Blur.NORMAL));
        radius = UiUtil.dp2px(context, 5);
        rate = radius;

        // Places the knob for the current size; for example, a radius of 10 px and a size of 3
        // give x = 30.
        currX = (int) (rate * PaintInfo.paintSize);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth() - radius;
        height = getMeasuredHeight() - radius;

        bgDest.set(radius, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgBitmap, bgSrc, bgDest, mPaint);
        canvas.drawLine(radius, height, width, height, mPaint);
        canvas.drawCircle(currX, height, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // DOWN and MOVE both move the knob; returning true keeps the gesture's later events coming
        // to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrX((int) event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                setCurrX((int) event.getX());
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Clamps x to [radius, width] and stores the truncated size. For example, a measured width of
     * 200 and a radius of 10 give width 190, so a touch at 5 yields size 1 and a touch at 195
     * yields size 19.
     */
    private void setCurrX(int point) {
        this.currX = point;
        if (currX < radius) {
            currX = radius;
        } else if (currX > width) {
            currX = width;
        }
        PaintInfo.paintSize = (int) (currX / rate);
        callback.setText(PaintInfo.paintSize);
    }

}
