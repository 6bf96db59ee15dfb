/*
 * Hosts the drawing surface, which has three layers the size of the screen as reported by MyApp: a
 * background bitmap, a transparent stroke bitmap that the tools draw into through drawCanvas, and
 * a guide-line bitmap. All three are composited under one view matrix. A single-finger touch goes
 * to one paint object, chosen by PaintInfo.drawMode and brush type, along with the zoom rate and
 * translation read from the matrix. Two-finger touches pan and zoom that matrix instead. The undo
 * plugin is seeded with a blank copy of the stroke bitmap at construction and again by clear.
 * getSaveBitmap flattens the background and strokes into one bitmap, optionally with a watermark.
 */
package com.melvovex.mandala.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.PathBean;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.paint.CircleCirclePaint;
import com.melvovex.mandala.paint.CirclePaint;
import com.melvovex.mandala.paint.EraserPaint;
import com.melvovex.mandala.paint.FillPaint;
import com.melvovex.mandala.paint.GuidePaint;
import com.melvovex.mandala.paint.ImagePaint;
import com.melvovex.mandala.paint.NormalPaint;
import com.melvovex.mandala.paint.PhotoPaint;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.MathUtil;
import com.melvovex.mandala.util.UiUtil;

import java.util.ArrayList;

/**
 * 提供画画
 */
public class DrawView extends View {
    /**
     * The guide overlay is drawn only while this is true.
     */
    boolean isShowGuide=true;
    public Bitmap drawBitmap;
    /**
     * Stays the same Canvas object; setCanvas points it at a new bitmap.
     */
    public Canvas drawCanvas;
    private Bitmap backBitmap;
    private Canvas backCanvas;
    private Paint bitPaint=new Paint();

    private CircleCirclePaint circleCirclePaint;//圆圈笔刷
    private CirclePaint circlePaint;

    public ImagePaint   imagePaint; //图像笔刷

    public PhotoPaint photoPaint;

    public FillPaint fillPaint;
    private GuidePaint    guidePaint; //指导线
    private EraserPaint   eraserPaint;//橡皮擦
    private NormalPaint   normalPaint; //普通笔刷


    public UnRedoPlugin unRedoPlugin;

    /** 此处控制手势状态 */
    public boolean isRateMode=false; // 是否是手势模式

    int centerX;
    int centerY;
    int xTranCount=0;
    int yTranCount=0;
    int optCount=0;

    /**
     * Zoom factor for one move event only, not the total zoom, which lives in the matrix.
     */
    float scale=1f;
    float tranX=0f;
    float tranY=0f;
    public float x0;
    public float x1;
    public float y0;
    public float y1;
    /**
     * Finger spacing at the last zoom step that was actually applied.
     */
    float oldDist=1f;
    /**
     * Current finger midpoint in screen coordinates, used as the zoom pivot.
     */
    PointF mid=new PointF();
    private PointF saveMid = new PointF();

    private Matrix matrix=new Matrix();
    int canvasHeight;
    int canvasWidth;

    private Context context;

    public DrawView(Context context) {
        super(context);
        this.context=context;
        common();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        common();
    }

    public boolean isShowGuide() {
        return isShowGuide;
    }


    public void setShowGuide(boolean showGuide) {
        isShowGuide = showGuide;
    }


    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCenterX() {
        return centerX;
    }

    /**
     * Changing the centre does not redraw the guide; refreshGuideLine must follow.
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * Repaints only the background layer; strokes in drawBitmap are kept.
     */
    public void setBackColor(int color){
        if (UiUtil.isBitmapNotNull(backBitmap)) {
            backBitmap.eraseColor(color);
        }
    }
    public void initPhoto(Bitmap bitmap){
        // Brings rate and tran up to date with the current zoom and pan before the photo tool is
        // set up.
        setTranRate();
        photoPaint.initPrintBitmap(bitmap);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void common(){
        drawCanvas = new Canvas();
        canvasHeight = MyApp.getmSHeight();
        canvasWidth= MyApp.getmSWidth();
        centerX = canvasWidth/2;
        centerY = canvasHeight/2;
        drawBitmap = UiUtil.getBitmap(canvasWidth,canvasHeight,Color.TRANSPARENT);
        drawCanvas.setBitmap(drawBitmap);

        backBitmap = UiUtil.getBitmap(canvasWidth,canvasHeight, PaintInfo.bgColor);

        normalPaint = new NormalPaint(this);

        circleCirclePaint = new CircleCirclePaint(this);
        circlePaint = new CirclePaint(this);

        eraserPaint = new EraserPaint(this);


        guidePaint = new GuidePaint(canvasWidth,canvasHeight);
        guidePaint.drawGuideLine(centerX,centerY);

        imagePaint = new ImagePaint(context,this);

        photoPaint = new PhotoPaint(context, this);

        fillPaint = new FillPaint(this);

        matrix.postTranslate(0,0);

        initPlugin();
    }
    private void initPlugin() {
        unRedoPlugin = new UnRedoPlugin(context,this);
        // The first undo entry is a blank copy of the stroke bitmap, so undoing every step returns
        // to an empty canvas.
        unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(context,drawBitmap,false)));
    }

    public void refreshGuideLine() {
        guidePaint.drawGuideLine(centerX,centerY);
        // Only the active sticker or photo tool is told about the new guide.
        if (PaintInfo.drawMode == PaintInfo.MODE_STICKER) {
            imagePaint.refreshWhenChangeGuide();
        }
        if (PaintInfo.drawMode == PaintInfo.MODE_PHOTO) {
            photoPaint.refreshWhenChangeGuide();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Concatenating the matrix first puts every layer and the tool preview under the same zoom
        // and pan. The guide is drawn last so it sits above the strokes.
        canvas.concat(matrix);
        canvas.drawBitmap(backBitmap,0,0,bitPaint);
        canvas.drawBitmap(drawBitmap,0,0,bitPaint);
        toDrawContent(canvas);
        if(isShowGuide()){
            canvas.drawBitmap(guidePaint.getLineBitmap(),0,0,bitPaint);
        }
    }

    /**
     * Draws the active tool's live preview onto the view canvas, not into drawBitmap. MODE_BUCKET
     * has no case, so it draws no preview.
     */
    private void toDrawContent(Canvas canvas){
        switch (PaintInfo.drawMode) {
            case PaintInfo.MODE_LINE: //画画
                // The circle-type check comes before BRUSH_CIRCLE_CIRCLE here and in onTouchEvent,
                // so the preview and the touches go to the same paint.
                if (PaintInfo.isCircleType()){
                    circlePaint.onDraw(canvas);
                }else if (PaintInfo.brushType== PaintInfo.BRUSH_CIRCLE_CIRCLE){
                    circleCirclePaint.onDraw(canvas);
                }else {
                    normalPaint.onDraw(canvas);
                }
                break;
            case PaintInfo.MODE_ERASER://擦
                eraserPaint.onDraw(canvas);
                break;
            case PaintInfo.MODE_STICKER: //图像画画
                imagePaint.onDraw(canvas,false);
                break;
            case PaintInfo.MODE_PHOTO:
                photoPaint.onDraw(canvas, false);
                break;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1){//画画手势
            if (isRateMode){
                // After a pinch, every event from the remaining finger is swallowed until it
                // lifts; its ACTION_UP clears the flag.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isRateMode = false;
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // rate and tran are refreshed only at ACTION_DOWN, so a tool sees the transform as
                // it stood when its stroke began.
                setTranRate();//点下的时候更新tran，rate
            }
            switch (PaintInfo.drawMode) {
                case PaintInfo.MODE_LINE: //画画
                    if (PaintInfo.isCircleType()){
                        circlePaint.onTouch(event, rate, tran, drawCanvas, drawBitmap, unRedoPlugin);
                    }else if (PaintInfo.brushType==PaintInfo.BRUSH_CIRCLE_CIRCLE){
                        circleCirclePaint.onTouch(event, rate, tran, drawCanvas, drawBitmap, unRedoPlugin);
                    }else {
                        normalPaint.onTouch(event,rate,tran,drawCanvas, drawBitmap, unRedoPlugin);
                    }
                    break;
                case PaintInfo.MODE_ERASER://擦
                    eraserPaint.onTouch(event, rate,tran,drawCanvas, drawBitmap, unRedoPlugin);

                    break;
                case PaintInfo.MODE_STICKER: //图像画画
                    imagePaint.onTouch(event, rate, tran, drawCanvas, drawBitmap, unRedoPlugin);
                    break;
                case PaintInfo.MODE_PHOTO:
                    photoPaint.onTouch(event, rate, tran, drawCanvas, drawBitmap, unRedoPlugin);
                    break;
                case PaintInfo.MODE_BUCKET://填充
                    fillPaint.fillMode(context,event,rate,tran,drawCanvas,drawBitmap,unRedoPlugin);
                    break;
            }
            invalidate();
        }else{ //缩放手势
            scaleMode(event);
        }
        return true;
    }

    /**
     * Erases strokes only; the background stays. The undo history is reset to a single blank
     * entry.
     */
    public void clear() {
        drawBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
        if (unRedoPlugin!=null){
            unRedoPlugin.clearUndoList();
            unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(context,drawBitmap,false)));

        }
    }

    /**
     * Frees only the bitmaps held by the sticker and photo tools; the stroke and background layers
     * are left alone.
     */
    public void clearForExit(){
        if(imagePaint!=null){
            imagePaint.clearBitmap();
        }
        if(photoPaint!=null){
            photoPaint.clearBitmap();
        }
    }

    /**
     * Draws in canvas coordinates without the view matrix, so the result is full canvas size at
     * any zoom. The guide and tool previews are left out.
     */
    public Bitmap getSaveBitmap(boolean isWater) {
        Bitmap newBitmap = UiUtil.getBitmap(canvasWidth,canvasHeight,Color.TRANSPARENT);
        Canvas newCanvas = new Canvas(newBitmap);
        if (UiUtil.isBitmapNotNull(backBitmap)) {
            newCanvas.drawBitmap(backBitmap, 0, 0, bitPaint);
        }
        if (UiUtil.isBitmapNotNull(drawBitmap)) {
            newCanvas.drawBitmap(drawBitmap, 0, 0, bitPaint);
        }
        if (isWater){
            Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.water);
            Matrix matrix   = new Matrix();
            // The mark is scaled so its width equals a quarter of the canvas height. With
            // canvasHeight 1920 and a 240×120 mark, scale is 480/240 = 2, giving 480×240 placed at
            // (canvasWidth−480, 1680).
            float newHeight = (canvasHeight * 1.0f / 4);
            float scale     = newHeight / mark.getWidth();
            matrix.setScale(scale,scale);
            Bitmap bm =  Bitmap.createBitmap(mark,0,0,mark.getWidth(),mark.getHeight(),matrix,true);
            // 水印放在右下角
            newCanvas.drawBitmap(bm,canvasWidth - bm.getWidth(),canvasHeight - bm.getHeight(),null);
            // Both temporary bitmaps are released once their pixels have been drawn into
            // newBitmap.
            UiUtil.clearBmp(mark);
            UiUtil.clearBmp(bm);
        }
        return newBitmap;
    }
    public void setCanvas(String url){
        BitmapFactory.Options options = new  BitmapFactory.Options();
        // drawCanvas.setBitmap requires a mutable bitmap. The decoded bitmap keeps the file's own
        // size, not canvasWidth×canvasHeight.
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        // A file that can't be decoded leaves the canvas as it is.
        if (bitmap == null) {
            return;
        }
        // The old stroke bitmap is released before the swap. The undo history is not updated here.
        UiUtil.clearBmp(drawBitmap);
        drawBitmap = bitmap;
        drawCanvas.setBitmap(drawBitmap);
        invalidate();
    }
    /**
     * tran is where canvas origin (0,0) lands on screen, and rate is the length of a unit radius
     * after the matrix. Starting from the identity, postScale(2, 2, 100, 100) gives tran (−100,
     * −100) and rate 2.
     */
    private float[] tran={0f,0f};
    float rate=1;
    /**
     * 根据当前矩阵更新rate, tran
     */
    private void setTranRate(){
        // A fresh array each time, so arrays handed to tools earlier keep their old values.
        tran = new float[]{0f,0f};
        matrix.mapPoints(tran);
        rate = matrix.mapRadius(1f);
    }
    private void scaleMode(MotionEvent event){
        // Pointer down and up events carry the pointer index in their upper bits, so the action
        // must be masked.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                isRateMode=true;
                x0 = event.getX(0);
                y0 = event.getY(0);
                x1 = event.getX(1);
                y1 = event.getY(1);
                // The starting positions, spacing and midpoint are recorded so the first move can
                // be measured against them.
                oldDist = MathUtil.spacing(event);
                MathUtil.midPoint(mid,event);
                break;
            case MotionEvent.ACTION_MOVE:
                float newx0 = event.getX(0);
                float newy0 = event.getY(0);
                float newx1 = event.getX(1);
                float newy1 = event.getY(1);
                double newSpace = MathUtil.distance(newx0,newy0,newx1,newy1);
                double oldSpace = MathUtil.distance(x0,y0,x1,y1);
                // A zoom step is taken only when the finger distance changed by more than 4 px
                // since the previous event. The factor itself is the spacing now over oldDist, the
                // spacing at the last applied step. Moving from 200 to 210 px apart gives 10 > 4
                // and a factor of 1.05. Drifting 3 px per event never zooms.
                if (Math.abs(oldSpace-newSpace)>4){
                    float newDist = MathUtil.spacing(event);
                    if (newDist > oldDist){
                        scale=newDist/oldDist;
                        optCount++;
                    }else {
                        scale=newDist/oldDist;
                        optCount--;
                    }
                    oldDist=newDist;
                }else {
                    scale=1f;
                }
                // Pans on x only when both fingers moved the same way, so the product is positive;
                // the pan equals the midpoint's shift. Moves of +6 and +10 shift the midpoint by
                // +8, so tranX is 8.
                if ((newx0-x0)*(newx1-x1)>0){
                    float xx=(newx0+newx1)/2;
                    if (xx>mid.x){
                        tranX=xx-mid.x;
                        xTranCount++;
                    }else {
                        tranX=xx-mid.x;
                        xTranCount--;
                    }
                    mid.x=xx;
                }else {
                    tranX=0;
                    // The midpoint still follows the fingers, so a later pan applies only its own
                    // step and not the drift of this one.
                    mid.x=(newx0+newx1)/2;
                }

                // The same same-direction rule as for x, applied to y.
                if ((newy0-y0)*(newy1-y1)>0){
                    float yy=(newy0+newy1)/2;
                    if (yy>mid.y){
                        tranY=yy-mid.y;
                        yTranCount++;
                    }else {
                        tranY=yy-mid.y;
                        yTranCount--;
                    }
                    mid.y=yy;
                }else {
                    tranY=0;
                    mid.y=(newy0+newy1)/2;
                }
                x0=newx0;
                x1=newx1;
                y0=newy0;
                y1=newy1;
                // 缩放限制在0.6到30倍之间
                if ((matrix.mapRadius(1f)<=0.6 && scale<1) || (matrix.mapRadius(1f)>=30 && scale>1)){

                }else {
                    // The pivot is the midpoint just updated for this event.
                    matrix.postScale(scale,scale,mid.x,mid.y);
                }
                // The pan is applied after the zoom, in screen space.
                matrix.postTranslate(tranX,tranY);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger must not start drawing, so rate mode stays on until it
                // lifts.
                isRateMode=true;
                break;
        }
    }

    public void initPathList(ArrayList<PathBean> pathList) {
        // Paths are placed under the zoom and pan current at this call.
        setTranRate();//首先更新tran，rate
        imagePaint.initPathList(pathList,rate,tran);
    }
}
