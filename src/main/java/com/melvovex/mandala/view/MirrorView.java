/*
 * Draws a static indicator of the rotational setting. It paints a tinted background, radial guide
 * lines spaced by PaintInfo.getDegreeForGuide(), a grey-and-white ring around a darkened disc
 * whose lower half is shaded, and the repeat count and angle as text. Sizes are fixed in dp when
 * the view is built, while the centre, line length and arc bounds come from onMeasure. PaintInfo
 * is read during each onDraw and no value is cached, so callers must invalidate the view to show a
 * change.
 */
package com.melvovex.mandala.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.util.UiUtil;

import java.text.DecimalFormat;

/**
 * 旋转提示
 */
public class MirrorView extends View {

    int           width;
    int           height;
    Paint         mPaint;
    Paint         linePaint;

    Paint         circlePaint;
    TextPaint textPaint;

    Paint         bluePaint;
    Paint         tranPaint; //旋转角度指示的
    Paint         swapPaint;

    float length;
    int centerX;
    int centerY;
    int circleRadius;
    int circleSize;
    int textXPadding;
    int textYPadding;
    int tranCircleSize;//旋转指示辅助圆的大小

    RectF rectf=new RectF();

    public MirrorView(Context context) {
        super(context);
        common(context);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        common(context);
    }

    DecimalFormat format;

    private void common(Context context) {
        // Prints one decimal place: 60 becomes "60.0" and 0.5 becomes ".5".
        format = new DecimalFormat("#.0");
        mPaint = new Paint();
        mPaint.setColor(0xffd6e4ed);
        linePaint = UiUtil.createPaint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1f);
        linePaint.setMaskFilter(new BlurMaskFilter(0.01f, BlurMaskFilter.Blur.NORMAL));
        circleRadius = UiUtil.dp2px(context,55);
        circleSize = UiUtil.dp2px(context,15);
        // Makes the disc meet the inner edge of the ring stroke. At density 2, the radius is 110
        // px and the stroke 30 px, giving a disc radius of 95.
        tranCircleSize = circleRadius - circleSize/2;
        textXPadding = UiUtil.dp2px(context,10);
        textYPadding = UiUtil.dp2px(context,15);
        circlePaint = UiUtil.createPaint();
        circlePaint.setColor(Color.GRAY);
        circlePaint.setStrokeWidth(circleSize);

        bluePaint = UiUtil.createPaint();
        bluePaint.setColor(0xff6ec1fa);
        bluePaint.setStrokeWidth(2);

        tranPaint = UiUtil.createPaint();
        tranPaint.setColor(0x99434343);
        tranPaint.setStyle(Paint.Style.FILL);

        swapPaint = UiUtil.createPaint();
        swapPaint.setStyle(Paint.Style.FILL);
        swapPaint.setColor(Color.BLACK);

        textPaint = new TextPaint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // circlePaint and tranPaint take several colours and widths within one pass, so each draw
        // resets them first.
        mPaint.setColor(0xffd6e4ed);
        canvas.drawRect(0,0,width,height,mPaint);
        drawLine(canvas);
        circlePaint.setColor(Color.GRAY);
        circlePaint.setStrokeWidth(circleSize);
        canvas.drawCircle(centerX,centerY,circleRadius,circlePaint);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(circleSize-2);
        canvas.drawCircle(centerX,centerY,circleRadius,circlePaint);
        canvas.drawCircle(centerX,centerY,circleRadius,bluePaint);

        tranPaint.setColor(0x99434343);
        canvas.drawCircle(centerX,centerY,tranCircleSize,tranPaint);
        tranPaint.setColor(0xff434343);
        // Sweeps clockwise from 3 o'clock through 180°, which with y pointing down fills the lower
        // half as a solid wedge.
        canvas.drawArc(rectf,0,180,true,tranPaint);

        canvas.drawCircle(centerX,centerY,circleSize,swapPaint);
        canvas.drawCircle(centerX,centerY,circleSize,bluePaint);

        textPaint.setTextSize(30);
        // The count sits left of centre and the degree right of it, both with baselines below the
        // small centre circle.
        canvas.drawText(PaintInfo.rotateNum+"",centerX-circleSize-textXPadding,centerY+circleSize+textYPadding,textPaint);

        textPaint.setTextSize(20);
        canvas.drawText(format.format(PaintInfo.getDegree())+"°",centerX+circleSize-textXPadding,centerY+circleSize+textYPadding,textPaint);
    }

    private void drawLine(Canvas canvas){
        // The step must be positive for the loop to end. A 60° step draws 6 lines, at 0, 60 … 300.
        for (float i = 0; i < 360; i = i+ PaintInfo.getDegreeForGuide()) {
            canvas.save();
            canvas.rotate(i,centerX,centerY);
            canvas.drawLine(centerX,centerY,centerX+length,centerY,linePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width/2;
        centerY = height/2;
        // centerY/sin 45° = centerY·√2. With a height of 400, that is about 282.8, so a 45° line
        // reaches the top or bottom edge.
        length = (float) (centerY/Math.sin(Math.toRadians(45)));
        // Bounds of the darkened disc, used by drawArc.
        rectf.set(centerX-tranCircleSize,centerY-tranCircleSize,centerX+tranCircleSize,centerY+tranCircleSize);
    }
}
