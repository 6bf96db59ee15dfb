/*
 * Places a bitmap on the drawing as a set of symmetric copies, lets the user move, rotate, scale
 * and mirror it with corner handles, and then stamps it onto a canvas. Touch events go through
 * onTouch: onTouchStart picks a mode from where the finger lands, onTouchMove updates position,
 * rotation or scale, and onTouchEnd may stamp the copies and report that an undo entry is due.
 * onDraw renders the copies, then the dashed frame and four handles around the first copy. It also
 * records that copy's center and the handle hit rectangles, so hit-testing uses whatever the last
 * onDraw with handles left. Stamping clears the copies, so nothing is drawn until a new position
 * is chosen.
 */
package com.melvovex.mandala.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.ImgPointsUtil;
import com.melvovex.mandala.util.MathUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import java.util.ArrayList;

public class PhotoPaint {

    protected Context mContext;
    DrawView drawView;
    Paint mPaint;
    protected Bitmap printBitmap;
    private Bitmap arrowIcon;
    private Bitmap symmetryIcon_h;
    private Bitmap symmetryIcon_v;
    /**
     * Handle hit squares are clickAreaSize wide and centered on the frame corners; the icons are
     * clickIconSize wide and centered inside them.
     */
    private int clickAreaSize;
    private int halfArea;
    private int clickIconSize;
    private int halfIcon ;

    /**
     * Unrotated, unscaled, bitmap-sized rectangle around the first copy; touches are mapped back
     * into this space before they are tested against it.
     */
    RectF boardRect = new RectF();

    Paint boardPaint;
    Paint clickAreaPaint;
    /**
     * Hit rectangles of the four handles, in screen space, rebuilt on every onDraw with handles
     * and emptied after stamping.
     */
    RectF leftTopRect = new RectF();
    RectF leftBottomRect = new RectF();
    RectF rightTopRect = new RectF();
    RectF rightBottomRect = new RectF();
    /**
     * One entry per symmetric copy for the current guide degree; entry 0 carries the frame and
     * handles.
     */
    ArrayList<ImagePointBean> pointList = new ArrayList<>();

    Paint iconPaint;

    // 0: place, 1: rotate/scale, 2: flip horizontally, 3: flip vertically, 4: confirm, 5: move
    private int mode = 0;

    /**
     * Offset from the first copy's center to the finger when a move starts, so the image keeps its
     * position relative to the finger instead of jumping under it.
     */
    private float xTran;
    private float yTran;
    protected float mX = 0;
    protected float mY = 0;

    /**
     * Center of the first copy as of the last onDraw with handles; pivot for rotation, scaling and
     * the inverse hit test.
     */
    float firstPointCenterX;
    float firstPointCenterY;

    /**
     * The old values are committed on every ACTION_UP; currRotation and scale are the live values
     * during a drag, derived from the committed ones plus the current gesture.
     */
    float oldRotation;
    float currRotation;

    float oldDist = 1f;
    float oldScale = 0.5f;
    float scale = 0.5f;
    /**
     * Either 1 or -1; each tap on a flip handle negates one, and its sign is multiplied into every
     * copy's scale to mirror it.
     */
    int xTurn = 1;
    int yTurn = 1;

    private PointF startPoint;

    private Matrix contentMatrix = new Matrix();
    Matrix boardMatrix = new Matrix();
    /**
     * Identity matrix, not changed in this class, so concatenating it leaves the handles in screen
     * space, unrotated and unscaled.
     */
    Matrix unitMatrix = new Matrix();


    /**
     * Icons are decoded once here and released by clearBitmap; handle sizes are converted from dp
     * to pixels for the current display.
     */
    public PhotoPaint(Context context, DrawView drawView){
        this.mContext = context;
        this.drawView = drawView;

        mPaint = UiUtil.createPaint();
        iconPaint = UiUtil.createPaint();
        initBoardPaint();
        initClickAreaPaint();

        arrowIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.draw_arrow);
        okIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_ok);
        symmetryIcon_h =  BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_symmetry_h);
        symmetryIcon_v = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_symmetry_v);
        clickAreaSize = UiUtil.dp2px(mContext, 30);
        halfArea = clickAreaSize/2;

        clickIconSize = UiUtil.dp2px(mContext, 20);
        halfIcon = clickIconSize/2;

    }

    private void initBoardPaint(){

        boardPaint =new Paint();
        boardPaint.setStyle(Paint.Style.STROKE);
        boardPaint.setAntiAlias(true);
        boardPaint.setDither(true);
        boardPaint.setStrokeWidth(2);
        boardPaint.setColor(Color.parseColor("#cccccc"));
        boardPaint.setPathEffect(new DashPathEffect(new float[]{10,5},0));

    }

    private void initClickAreaPaint(){

        clickAreaPaint = new Paint();
        clickAreaPaint.setStyle(Paint.Style.FILL);
        clickAreaPaint.setAntiAlias(true);
        clickAreaPaint.setDither(true);
        clickAreaPaint.setColor(Color.parseColor("#000000"));
        clickAreaPaint.setAlpha(60);

    }

    public void clearBitmap(){
        UiUtil.clearBmp(printBitmap);
        UiUtil.clearBmp(arrowIcon);
        UiUtil.clearBmp(symmetryIcon_h);
        UiUtil.clearBmp(symmetryIcon_v);
        UiUtil.clearBmp(okIcon);

    }

    /**
     * Passes the previous image to UiUtil.clearBmp before taking bmp. Copies start at the draw
     * view's center only when none are positioned yet; otherwise the current placement is kept.
     */
    public void initPrintBitmap(Bitmap bmp){
        UiUtil.clearBmp(printBitmap);
        this.printBitmap = bmp;
        if(UiUtil.isListNull(pointList)){
            getPointList(new PointF(drawView.getCenterX(), drawView.getCenterY()));
        }
    }

    private Bitmap okIcon;

    /**
     * Raw coordinates are mapped into drawing coordinates with zoom and offset before dispatch;
     * other actions, such as cancel, are ignored. An undo entry holding a copy of bitmap is added
     * only when onTouchEnd reports a stamp.
     */
    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas canvas, Bitmap bitmap, UnRedoPlugin unRedoPlugin){

        PointF pt = UiUtil.tranPoint(event.getX(), event.getY(), zoom, offset);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                unRedoPlugin.clearRedoList();
                mX = pt.x;
                mY = pt.y;
                onTouchStart(pt);
                break;
            case MotionEvent.ACTION_MOVE:
                mX = pt.x;
                mY = pt.y;
                onTouchMove(pt);
                break;
            case MotionEvent.ACTION_UP:
                if(onTouchEnd(canvas, mX, mY)){
                    unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, bitmap, false)));
                }
                break;
        }

    }
    public void onTouchStart(PointF pt) {

        startPoint = pt;

        // Baseline distance for scaling, taken on every down even when the gesture turns out not
        // to be a rotate/scale.
        oldDist = (float) MathUtil.distance(pt.x, pt.y, firstPointCenterX, firstPointCenterY);
        // Handles are tested before the image body, so a touch on a corner wins over a move. The
        // flip handles act immediately on down, and their modes do nothing on move.
        if(leftTopRect.contains(pt.x, pt.y)){
            mode = 1;

        }else if(rightTopRect.contains(pt.x, pt.y)){
            mode = 2;
            xTurn *= -1;

        }else if(leftBottomRect.contains(pt.x, pt.y)){
            mode = 3;
            yTurn *= -1;

        }else if(rightBottomRect.contains(pt.x, pt.y)){
            mode = 4;

        }else{
            // The touch is carried back through the inverse of the committed rotation and scale
            // about the center, so it can be tested against the axis-aligned boardRect: with
            // rotation 0 and scale 0.5, a touch 40px right of center maps to 80px, inside a
            // 200px-wide image.
            Matrix inverseMatrix = new Matrix();
            float[] point = new float[2];
            point[0] = pt.x;
            point[1] = pt.y;
            //求旋转矩阵的逆矩阵
            inverseMatrix.postRotate(-oldRotation, firstPointCenterX, firstPointCenterY);
            inverseMatrix.postScale(1/oldScale, 1/oldScale, firstPointCenterX, firstPointCenterY);
            inverseMatrix.mapPoints(point);
            if(boardRect.contains(point[0], point[1])){
                mode = 5;
                xTran = pt.x-firstPointCenterX;
                yTran = pt.y-firstPointCenterY;

            }else{
                // A touch off the image re-places all copies at the touch point; the center fields
                // follow at the next onDraw.
                mode = 0;
                getPointList(pt);
            }

        }
    }

    public void onTouchMove(PointF pt) {
        switch (mode){
            case 1:

                computeRotateAndScale(pt);

                break;

            case 2:

            break;

            case 3:

                break;

            case 4:

                break;

            case 5:
                getPointList(new PointF(pt.x-xTran, pt.y-yTran));
                break;
            case 0:
                getPointList(pt);
                break;
        }
    }

    /**
     * Commits the live rotation and scale for every gesture. Confirm stamps only if the finger is
     * released still inside its handle, so sliding off cancels; a move stamps only when released
     * exactly where it started, as with a tap on the image.
     */
    public boolean onTouchEnd(Canvas canvas, float tx,float ty) {

        oldRotation = currRotation;
        oldScale = scale;
        if(mode == 4){
            if(rightBottomRect.contains(tx, ty)){
                drawImageToCanvas(canvas, tx, ty);
                return true;
            }
        }else if(mode==5){
            if(startPoint.x==tx && startPoint.y==ty){
                drawImageToCanvas(canvas, tx, ty);
                return true;
            }
        }

        return false;
    }

    private void computeRotateAndScale(PointF pt){

        // Rotation is the committed angle plus how far MathUtil.rotation of the finger around the
        // center has changed since the down.
        currRotation = oldRotation + MathUtil.rotation(pt.x, pt.y, firstPointCenterX, firstPointCenterY) - MathUtil.rotation(startPoint.x, startPoint.y, firstPointCenterX, firstPointCenterY);

        // distance from the touch point to the image center
        float nowDist;
        nowDist =  (float) MathUtil.distance(pt.x, pt.y, firstPointCenterX, firstPointCenterY);

        // Scale follows the ratio of distances to the center: oldScale 0.5, oldDist 100 and
        // nowDist 150 give 0.75, clamped to at least 0.1.
        scale = oldScale * (nowDist/oldDist);

        if(scale < 0.1){
            scale = 0.1f;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no copies are placed, as right after a stamp.
     */
    public PointF getFirstPoint(){
        return pointList.get(0).getPointF();
    }

    public void refreshWhenChangeGuide(){
        if(!pointList.isEmpty()){
            pointList.clear();
        }
        // Rebuild the symmetric copies from the image center as last drawn with the current guide degree.
        pointList.addAll(ImgPointsUtil.getPointsForImage(new PointF(firstPointCenterX, firstPointCenterY), drawView.getCenterX(), drawView.getCenterY(), PaintInfo.getDegree()));
    }

    /**
     * Replaces all copies with the set ImgPointsUtil derives from pt, the draw view's center and
     * the current guide degree.
     */
    public void getPointList(PointF pt) {

        if(!pointList.isEmpty()){
            pointList.clear();
        }

        pointList.addAll(ImgPointsUtil.getPointsForImage(pt, drawView.getCenterX(), drawView.getCenterY(), PaintInfo.getDegree()));

    }

    /**
     * With isToCanvas true only the copies are drawn; stamping uses this to write the image
     * without the frame or handles.
     */
    public void onDraw(Canvas canvas, boolean isToCanvas) {

        if(pointList.isEmpty()){
            return;
        }
        if(!UiUtil.isBmpNotNull(printBitmap)){
            return;
        }
        drawContent(canvas);
        if(isToCanvas){
            return;
        }
        ImagePointBean imagePointBean = pointList.get(0);
        setCenterXY(imagePointBean.getPointF().x,imagePointBean.getPointF().y);

        // Integer division: a 101px-wide bitmap gives a half-width of 50.
        float left =  imagePointBean.getPointF().x- printBitmap.getWidth()/2;
        float top =  imagePointBean.getPointF().y- printBitmap.getHeight()/2;
        float right =  imagePointBean.getPointF().x+ printBitmap.getWidth()/2;
        float bottom =  imagePointBean.getPointF().y+ printBitmap.getHeight()/2;

        boardRect.left = left;
        boardRect.top = top;
        boardRect.right = right;
        boardRect.bottom = bottom;

        // drawDashedBoard must run before the handles, because it fills boardMatrix, which they use
        // to place themselves on the rotated corners.
        drawDashedBoard(canvas, boardRect);

        // The source rectangle takes arrowIcon's size and is used for all four icons.
        Rect srcRect = new Rect(0, 0, arrowIcon.getWidth(), arrowIcon.getHeight());
        drawLeftTopBtn(canvas, srcRect, left, top);
        drawLeftBottomBtn(canvas, srcRect, left, bottom);
        drawRightBottomBtn(canvas, srcRect, right, bottom);
        drawRightTopBtn(canvas, srcRect, right, top);
        // drawDashedBoard rebuilds this matrix on the next frame, so it carries no transform
        // between frames.
        boardMatrix.reset();
    }

    /**
     * Maps an unrotated corner through boardMatrix to find the rotated, scaled corner on screen
     * and centers the hit square there. The icon bounds reduce to px and py plus or minus
     * halfIcon: a 20px icon at (100,100) spans 90 to 110.
     */
    private void drawLeftBottomBtn(Canvas canvas, Rect srcRect, float x, float y){
        canvas.save();
        canvas.concat(unitMatrix);
        float point[] = new float[2];
        point[0] = x;
        point[1] = y;
        boardMatrix.mapPoints(point);
        float px = point[0];
        float py = point[1];
        leftBottomRect.left = px - halfArea;
        leftBottomRect.top =py - halfArea;
        leftBottomRect.right =px + halfArea;
        leftBottomRect.bottom =py + halfArea;
        canvas.drawRoundRect(leftBottomRect,6, 6,clickAreaPaint);
        Rect dstRect = new Rect((int)(px-halfArea+halfArea-halfIcon), (int)(py-halfArea+halfArea-halfIcon), (int)(px+halfArea-halfArea+halfIcon), (int)(py+halfArea-halfArea+halfIcon));
        canvas.drawBitmap(symmetryIcon_v, srcRect, dstRect, iconPaint);
        canvas.restore();
    }

    /**
     * Flip-horizontal handle at the top-right corner; onTouchStart tests its rectangle for mode 2.
     */
    private void drawRightTopBtn(Canvas canvas, Rect srcRect, float x, float y){
        canvas.save();
        canvas.concat(unitMatrix);
        float point[] = new float[2];
        point[0] = x;
        point[1] = y;
        boardMatrix.mapPoints(point);
        float px = point[0];
        float py = point[1];
        rightTopRect.left = px - halfArea;
        rightTopRect.top =py - halfArea;
        rightTopRect.right =px + halfArea;
        rightTopRect.bottom =py + halfArea;
        canvas.drawRoundRect(rightTopRect,6, 6,clickAreaPaint);
        Rect dstRect = new Rect((int)(px-halfArea+halfArea-halfIcon), (int)(py-halfArea+halfArea-halfIcon), (int)(px+halfArea-halfArea+halfIcon), (int)(py+halfArea-halfArea+halfIcon));
        canvas.drawBitmap(symmetryIcon_h, srcRect, dstRect, iconPaint);
        canvas.restore();
    }

    /**
     * Confirm handle at the bottom-right corner; onTouchEnd also requires release inside its
     * rectangle.
     */
    private void drawRightBottomBtn(Canvas canvas, Rect srcRect, float x, float y){
        canvas.save();
        canvas.concat(unitMatrix);
        float point[] = new float[2];
        point[0] = x;
        point[1] = y;
        boardMatrix.mapPoints(point);
        float px = point[0];
        float py = point[1];
        rightBottomRect.left = px - halfArea;
        rightBottomRect.top =py - halfArea;
        rightBottomRect.right =px + halfArea;
        rightBottomRect.bottom =py + halfArea;
        canvas.drawRoundRect(rightBottomRect,6, 6,clickAreaPaint);
        Rect dstRect = new Rect((int)(px-halfArea+halfArea-halfIcon), (int)(py-halfArea+halfArea-halfIcon), (int)(px+halfArea-halfArea+halfIcon), (int)(py+halfArea-halfArea+halfIcon));
        canvas.drawBitmap(okIcon, srcRect, dstRect, iconPaint);
        canvas.restore();
    }

    /**
     * Rotate/scale handle at the top-left corner, tested for mode 1.
     */
    private void drawLeftTopBtn(Canvas canvas, Rect srcRect, float x, float y){

        canvas.save();
        canvas.concat(unitMatrix);
        float point[] = new float[2];
        point[0] = x;
        point[1] = y;
        boardMatrix.mapPoints(point);
        float px = point[0];
        float py = point[1];
        leftTopRect.left = px - halfArea;
        leftTopRect.top =py - halfArea;
        leftTopRect.right =px + halfArea;
        leftTopRect.bottom =py + halfArea;

        canvas.drawRoundRect(leftTopRect,6, 6,clickAreaPaint);
        Rect dstRect = new Rect((int)(px-halfArea+halfArea-halfIcon), (int)(py-halfArea+halfArea-halfIcon), (int)(px+halfArea-halfArea+halfIcon), (int)(py+halfArea-halfArea+halfIcon));
        canvas.drawBitmap(arrowIcon, srcRect, dstRect, iconPaint);

        canvas.restore();

    }

    /**
     * Rotates by the live rotation plus the first copy's own angle about its center, then scales
     * uniformly; boardMatrix keeps this transform after restore so the handles can be placed with
     * it.
     */
    private void drawDashedBoard(Canvas canvas, RectF boardRect){
        canvas.save();
        boardMatrix.reset();
        boardMatrix.postRotate(currRotation+ pointList.get(0).getAngle(), pointList.get(0).getPointF().x, pointList.get(0).getPointF().y);
        boardMatrix.postScale(scale, scale, pointList.get(0).getPointF().x, pointList.get(0).getPointF().y);
        canvas.concat(boardMatrix);
        canvas.drawRect(boardRect, boardPaint);
        canvas.restore();
    }

    /**
     * Each copy rotates by the live rotation plus its own angle and scales about its own center;
     * the copy's turn values times xTurn and yTurn set the scale signs, so a negative product
     * mirrors that copy.
     */
    private void drawContent(Canvas canvas){

        for(int i=0;i<pointList.size();i++) {
            canvas.save();
            contentMatrix.reset();
            contentMatrix.postRotate(currRotation + pointList.get(i).getAngle(), pointList.get(i).getPointF().x, pointList.get(i).getPointF().y);
            contentMatrix.postScale(scale * pointList.get(i).getXturn()*xTurn, scale * pointList.get(i).getYturn()*yTurn, pointList.get(i).getPointF().x, pointList.get(i).getPointF().y);
            canvas.concat(contentMatrix);
            canvas.drawBitmap(printBitmap, pointList.get(i).getPointF().x - printBitmap.getWidth() / 2, pointList.get(i).getPointF().y - printBitmap.getHeight() / 2, mPaint);
            canvas.restore();
        }
    }

    /**
     * Builds 361 fully saturated, full-value colors with hue running from 360 down to 0.
     */
    private int[] buildHueColorArray() {
        int[] hue = new int[361];

        int count = 0;
        for (int i = hue.length - 1; i >= 0; i--, count++) {
            hue[count] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }

        return hue;

    }

    /**
     * Pairs white with PaintInfo.paintColor: white first when mode is 1, otherwise the paint color
     * first; the parameter hides the mode field.
     */
    private int[] buildSaturationColorArray(int mode) {
        int[] paintColor;
        if(mode == 1) {
            paintColor = new int[]{Color.WHITE, PaintInfo.paintColor};
        } else {
            paintColor = new int[]{PaintInfo.paintColor, Color.WHITE};
        }
        return paintColor;
    }

    private void setCenterXY(float x, float y){
        firstPointCenterX = x;
        firstPointCenterY = y;
    }

    /**
     * After drawing the copies without the frame, clears the copies and every hit rectangle, so
     * nothing can be hit and onDraw draws nothing until a new position is set.
     */
    public void drawImageToCanvas(Canvas canvas, float tx,float ty) {

        onDraw(canvas, true);

        //画好了图就重置数据
        pointList.clear();

        boardRect.setEmpty();
        leftTopRect.setEmpty();
        leftBottomRect.setEmpty();
        rightTopRect.setEmpty();
        rightBottomRect.setEmpty();

    }
}
