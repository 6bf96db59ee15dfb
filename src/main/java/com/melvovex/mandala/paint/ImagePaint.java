/*
 * Places a stamp made of one or two paths at a set of symmetric positions and lets the user edit
 * it by touch before committing it. onTouch sorts each gesture by where it starts: a corner handle
 * rotates and scales, mirrors horizontally or vertically, or confirms; the box body drags;
 * anywhere else moves the stamp there. onDraw paints every copy and, while editing, the dashed box
 * and handles around the first position. It is onDraw that records the first-point centre and the
 * handle rectangles the next touch is tested against. A confirm draws the copies onto the given
 * canvas and clears the placement.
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
import com.melvovex.mandala.bean.PathBean;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.ImgPointsUtil;
import com.melvovex.mandala.util.MathUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import java.util.ArrayList;

public class ImagePaint {

    /**
     * Index 0 is drawn filled and also sizes the edit box; index 1, when present, is the line
     * layer.
     */
    protected ArrayList<PathBean> pathList = new ArrayList<>(); //需要绘制到画布上的线的集合
    /**
     * Kept in the stamp's unrotated, unscaled frame around the first point; touches are mapped
     * back into that frame before testing.
     */
    RectF boardRect = new RectF();//虚线框
    /**
     * Handle hit areas are axis-aligned squares written while drawing and read by onTouchStart;
     * they stay empty until the first onDraw and again after a commit.
     */
    RectF leftTopRect = new RectF(); //四个角的点击区域
    RectF leftBottomRect = new RectF();
    RectF rightTopRect = new RectF();
    RectF rightBottomRect = new RectF();
    /**
     * Element 0 is the copy that the box, the handles and the rotation pivot follow.
     */
    ArrayList<ImagePointBean> pointList = new ArrayList<>(); //需要绘制的图案的位置的集合

    private int mode = 0;//0为放置图案，1为旋转缩放，2、3为镜像，4为确认，5为移动
    protected float mX = 0, mY = 0;//手指最后所在点的坐标
    /**
     * Reference distance for the scale ratio in computeRotateAndScale; it is taken on every
     * touch-down.
     */
    float oldDist = 1f;//按下时手指到图案中心的距离
    float firstPointCenterX, firstPointCenterY;//图案的第一个点的中心位置
    /**
     * oldRotation and oldScale hold the values fixed at the last lift; currRotation and scale are
     * the live values a drag changes, starting from them.
     */
    float oldRotation = 0;//固化了的旋转角
    float oldScale = 0.5f;
    float scale = 0.5f;//尺寸比例
    float currRotation;
    private float xTran;
    private float yTran;//用于记录移动时的手指距离图案中心点的距离
    /**
     * Multiplied into every copy's own mirror sign in drawContent, so one toggle flips all copies.
     */
    int xTurn = 1;//x轴镜像标识：负1表示镜像，正1表示不翻转
    int yTurn = 1;//y轴镜像标识：同上
    /**
     * The touch-down point, the zero reference for a rotate drag and for the tap test in
     * onTouchEnd.
     */
    private PointF startPoint;

    private Matrix contentMatrix = new Matrix(); //内容矩阵，控制图案的旋转、缩放、移动、镜像图案
    /**
     * Rebuilt in drawDashedBoard, used by the handle methods to find the rotated corners, and
     * reset at the end of onDraw.
     */
    Matrix boardMatrix = new Matrix();//边框矩阵，控制虚线框以及四个角的点击区域的旋转、缩放
    /**
     * Never changed after construction, so concatenating it leaves the canvas transform as it is
     * and the handles are drawn upright.
     */
    Matrix unitMatrix = new Matrix();//单位矩阵

    Paint iconPaint;
    Paint mPaint;
    Paint boardPaint;
    Paint clickAreaPaint;

    //****************初始化时获取资源用图标***********************
    private Bitmap arrowIcon, okIcon, symmetryIcon_v, symmetryIcon_h;
    protected Context mContext;
    DrawView drawView;
    /**
     * Pixel sizes from 30 dp and 20 dp; at a density of 2 these are 60 and 40, with halves of 30
     * and 20.
     */
    private int clickAreaSize, halfArea, clickIconSize, halfIcon;

    public ImagePaint(Context mContext, DrawView drawView) {
        this.mContext = mContext;
        this.drawView = drawView;
        mPaint = UiUtil.createPaint();
        iconPaint = UiUtil.createPaint();
        initBoardPaint();
        initClickAreaPaint();
        arrowIcon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.draw_arrow);
        okIcon = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.image_ok);
        symmetryIcon_h = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.image_symmetry_h);
        symmetryIcon_v = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.image_symmetry_v);
        clickAreaSize = UiUtil.dp2px(this.mContext, 30);
        halfArea = clickAreaSize / 2;
        clickIconSize = UiUtil.dp2px(this.mContext, 20);
        halfIcon = clickIconSize / 2;
    }

    /*********************************************************
     * 初始化部分
     ********************************************************/

    //初始化虚线框画笔
    private void initBoardPaint() {
        boardPaint = new Paint();
        boardPaint.setStyle(Paint.Style.STROKE);//设置画笔类型
        boardPaint.setAntiAlias(true);
        boardPaint.setDither(true);
        boardPaint.setStrokeWidth(2);//空心的宽度
        boardPaint.setColor(Color.parseColor("#cccccc"));
        //使虚线框形成虚线
        boardPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
    }

    //初始化按钮触碰区域画笔
    private void initClickAreaPaint() {
        clickAreaPaint = new Paint();
        clickAreaPaint.setStyle(Paint.Style.FILL);
        clickAreaPaint.setAntiAlias(true);
        clickAreaPaint.setDither(true);
        clickAreaPaint.setColor(Color.parseColor("#000000"));
        // Alpha 60 of 255 makes the black handle backdrop translucent.
        clickAreaPaint.setAlpha(60);
    }

    //清理资源
    public void clearBitmap() {
        UiUtil.clearBmp(arrowIcon);
        UiUtil.clearBmp(symmetryIcon_h);
        UiUtil.clearBmp(symmetryIcon_v);
        UiUtil.clearBmp(okIcon);
    }

    /**
     * The new paths replace the old ones, but an existing placement is kept; only an empty
     * pointList is seeded at the view centre.
     */
    public void initPathList(ArrayList<PathBean> pathBeanList, float zoom, float[] offset) {
        this.pathList.clear();
        this.pathList.addAll(pathBeanList);
        if (!UiUtil.isListNull(pointList)) {
            return;
        } else {
            getPointList(new PointF(drawView.getCenterX(), drawView.getCenterY()));
        }
    }

    /**********************************************************
     * 触屏事件部分
     **********************************************************/

    public void onTouch(MotionEvent event, float zoom, float[] offset, Canvas preCanvas, Bitmap bitmap, UnRedoPlugin mUnRedo) {
        //获取触屏点坐标相对canvas的位置
        PointF pointF = UiUtil.tranPoint(event.getX(), event.getY(), zoom, offset);
        // Screen coordinates become canvas coordinates through zoom and offset before any test.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mUnRedo.clearRedoList();
                mX = pointF.x;
                mY = pointF.y;
                onTouchStart(pointF);
                break;
            case MotionEvent.ACTION_MOVE:
                mX = pointF.x;
                mY = pointF.y;
                onTouchMove(pointF);
                break;
            case MotionEvent.ACTION_UP:
                // The lift is judged at the last down or move position, not at the up event's own
                // coordinates; an undo snapshot of bitmap is pushed only when the stamp was
                // committed.
                if (onTouchEnd(preCanvas, mX, mY)) {
                    mUnRedo.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, bitmap, false)));
                }
                break;
        }
    }

    public void onTouchStart(PointF pointF) {
        startPoint = pointF;
        oldDist = (float) MathUtil.distance(startPoint.x, startPoint.y, firstPointCenterX, firstPointCenterY);
        // Handles are tested before the box, so a touch on a handle that overlaps the box picks
        // the handle.
        if (leftTopRect.contains(pointF.x, pointF.y)) {//旋转缩放
            mode = 1;
        } else if (rightTopRect.contains(pointF.x, pointF.y)) {//水平镜像
            mode = 2;
            // Mirroring toggles on touch-down, so each tap flips again and a second tap undoes the
            // first.
            this.xTurn = this.xTurn * -1;//改变水平镜像翻转状态
        } else if (leftBottomRect.contains(pointF.x, pointF.y)) {//垂直镜像
            mode = 3;
            this.yTurn *= -1;//改变垂直镜像翻转状态
        } else if (rightBottomRect.contains(pointF.x, pointF.y)) {//确认
            mode = 4;
        } else {
            Matrix tempM = new Matrix();
            float[] pointArray = new float[]{pointF.x, pointF.y};
            // This applies the inverse of the committed rotation and scale about the first point.
            // With rotation 0 and scale 0.5, a touch 40 px right of centre maps to 80 px right,
            // and it counts as inside only if the box reaches that far.
            tempM.postRotate(-oldRotation, firstPointCenterX, firstPointCenterY);
            tempM.postScale(1f / oldScale, 1f / oldScale, firstPointCenterX, firstPointCenterY);
            tempM.mapPoints(pointArray);
            if (boardRect.contains(pointArray[0], pointArray[1])) {
                mode = 5;
                // The finger's offset from the centre is kept so that dragging moves the stamp
                // without snapping its centre to the finger.
                xTran = pointF.x - firstPointCenterX;
                yTran = pointF.y - firstPointCenterY;
            } else {
                mode = 0;
                // A touch outside the box and the handles moves the stamp to the touch at once.
                getPointList(pointF);
            }
        }
    }

    public void onTouchMove(PointF pointF) {
        switch (mode) {
            case 0:
                // Mode 0 keeps the stamp under the finger while it moves.
                getPointList(pointF);
                break;
            case 1://旋转并缩放图案
                computeRotateAndScale(pointF);
                break;
            case 2://水平镜像
                break;
            case 3://垂直镜像
                break;
            case 4://确认
                break;
            case 5://移动
                // The saved offset is subtracted, so the centre keeps its distance from the
                // finger.
                getPointList(new PointF(pointF.x - xTran, pointF.y - yTran));
                break;
        }
    }

    public boolean onTouchEnd(Canvas preCanvas, float mX, float mY) {
        // Fixing the pose on every lift lets the next rotate or scale drag start from the current
        // pose.
        oldRotation = currRotation;
        oldScale = scale;
        if (mode == 4) {
            // Confirm needs the finger to still be on the handle at lift, so sliding off cancels
            // it.
            if (rightBottomRect.contains(mX, mY)) {
                drawImageToCanvas(preCanvas, mX, mY);
                return true;
            }
        } else if (mode == 5) {
            // This uses exact float equality: only a tap on the box whose moves leave the point
            // unchanged commits, and a drag leaves the stamp in edit.
            if (startPoint.x == mX && startPoint.y == mY) {
                drawImageToCanvas(preCanvas, mX, mY);
                return true;
            }
        }
        return false;
    }

    /*
    计算旋转角和缩放比例
    */
    private void computeRotateAndScale(PointF touchPoint) {

        //计算旋转角
        float rotation = MathUtil.rotation(touchPoint.x, touchPoint.y, firstPointCenterX, firstPointCenterY)//移动后手点的旋转角度
                - MathUtil.rotation(startPoint.x, startPoint.y, firstPointCenterX, firstPointCenterY);//点击时手指点的旋转角度
        // The angle swept around the first point since touch-down is added to oldRotation, so the
        // handle turns the stamp by the same angle the finger travels.
        currRotation = oldRotation + rotation;

        //计算缩放比例
        float distance = (float) MathUtil.distance(touchPoint.x, touchPoint.y, firstPointCenterX, firstPointCenterY);//手指到图案中心的距离
        // Scale follows the ratio of the current distance to the touch-down distance; oldScale
        // 0.5, oldDist 100 and distance 150 give 0.75. Results below 0.1 are clamped to 0.1.
        scale = oldScale * (distance / oldDist);
        if (scale < 0.1) {
            scale = 0.1f;
        }
    }

    /**********************************************************
     * 更换线条、添加图案、更换辅助线，此三种事件后重新算图案坐标集合
     **********************************************************/
    public PointF getFirstPoint() {
        // Needs a non-empty pointList, as get(0) throws otherwise, for example after
        // drawImageToCanvas.
        return pointList.get(0).getPointF();
    }

    public void refreshWhenChangeGuide() {
        if (!pointList.isEmpty()) {
            pointList.clear();
        }
        // Positions are rebuilt around the pattern's centre as last drawn, using the new degree.
        pointList.addAll(ImgPointsUtil.getPointsForImage(new PointF(firstPointCenterX, firstPointCenterY), drawView.getCenterX(), drawView.getCenterY(), PaintInfo.getDegree()));//重新算图案坐标集合

    }

    //图案位置数组
    public void getPointList(PointF pointF) {
        if (!pointList.isEmpty()) {
            pointList.clear();
        }
        // The whole list is rebuilt from one touch point, the view centre and the current degree.
        pointList.addAll(ImgPointsUtil.getPointsForImage(pointF, drawView.getCenterX(), drawView.getCenterY(), PaintInfo.getDegree()));
    }

    /**********************************************************
     * 根据手势变换绘制图案到canvas上
     **********************************************************/
    public void onDraw(Canvas canvas, boolean isFinishDraw) {
        // Nothing is drawn until both positions and paths exist.
        if (pointList.isEmpty() || UiUtil.isListNull(pathList)) {//判断点的数组或线的数组为空
            return;
        }
        drawContent(canvas);//按照point点坐标位置参数和path在画布上画图

        // The commit pass stops here, so only the copies reach the target canvas.
        if (isFinishDraw) {
            return;
        }//最终绘制到画布时不画虚线框和按钮

        ImagePointBean imagePointBean = pointList.get(0);//获取图案点的第一个点bean对象
        // Refreshing the centre every frame keeps hit tests and the rotation pivot on the latest
        // position.
        setCenterXY(imagePointBean.getPointF().x, imagePointBean.getPointF().y);//记录第一个点的中心位置，用于旋转缩放和点击判断

        // The box reaches out from the first point by the first path's centre on each side, so its
        // size is twice that centre; a centre of 250 gives 500 by 500 before scaling.
        float left = imagePointBean.getPointF().x - pathList.get(0).getCenterX();
        float top = imagePointBean.getPointF().y - pathList.get(0).getCenterY();
        float right = imagePointBean.getPointF().x + pathList.get(0).getCenterX();
        float bottom = imagePointBean.getPointF().y + pathList.get(0).getCenterY();
        boardRect.left = left;
        boardRect.top = top;
        boardRect.right = right;
        boardRect.bottom = bottom;
        // This must run before the handles, since it builds the boardMatrix they map corners
        // through.
        drawDashedBoard(canvas, boardRect);//画虚线的正方形
        Rect iconRect = new Rect(0, 0, arrowIcon.getWidth(), arrowIcon.getHeight());//四个icon的摆放参数，默认大小一样
        drawLeftTopBtn(canvas, iconRect, left, top);//画icon
        drawLeftBottomBtn(canvas, iconRect, left, bottom);//画icon
        drawRightBottomBtn(canvas, iconRect, right, bottom);//画icon
        drawRightTopBtn(canvas, iconRect, right, top);//画icon
        boardMatrix.reset();
    }

    private void drawLeftBottomBtn(Canvas canvas, Rect iconRect, float left, float bottom) {
        canvas.save();
        canvas.concat(unitMatrix);
        float[] corner = new float[]{left, bottom};
        // The corner is mapped through the box's rotation and scale, so the handle sits on the
        // drawn corner while its hit square stays axis-aligned.
        boardMatrix.mapPoints(corner);
        float cornerX = corner[0];
        float cornerY = corner[1];
        // This is the rectangle onTouchStart tests for vertical mirroring.
        leftBottomRect.left = cornerX - halfArea;
        leftBottomRect.top = cornerY - halfArea;
        leftBottomRect.right = cornerX + halfArea;
        leftBottomRect.bottom = cornerY + halfArea;
        canvas.drawRoundRect(leftBottomRect, 6, 6, clickAreaPaint);
        // Insetting by halfArea minus halfIcon on each side centres a clickIconSize square in the
        // hit square; halfArea 30 and halfIcon 20 give a 10 px inset, leaving 40 px.
        Rect drawRect = new Rect((int) (cornerX - halfArea + (halfArea - halfIcon)), (int) (cornerY - halfArea + (halfArea - halfIcon)), (int) (cornerX + halfArea - (halfArea - halfIcon)), (int) (cornerY + halfArea - (halfArea - halfIcon)));
        canvas.drawBitmap(symmetryIcon_v, iconRect, drawRect, iconPaint);
        canvas.restore();
    }

    private void drawRightTopBtn(Canvas canvas, Rect iconRect, float right, float top) {
        canvas.save();
        canvas.concat(unitMatrix);
        float[] corner = new float[]{right, top};
        boardMatrix.mapPoints(corner);
        float cornerX = corner[0];
        float cornerY = corner[1];
        // This is the hit area onTouchStart tests for horizontal mirroring.
        rightTopRect.left = cornerX - halfArea;
        rightTopRect.top = cornerY - halfArea;
        rightTopRect.right = cornerX + halfArea;
        rightTopRect.bottom = cornerY + halfArea;
        canvas.drawRoundRect(rightTopRect, 6, 6, clickAreaPaint);
        Rect drawRect = new Rect((int) (cornerX - halfArea + (halfArea - halfIcon)), (int) (cornerY - halfArea + (halfArea - halfIcon)), (int) (cornerX + halfArea - (halfArea - halfIcon)), (int) (cornerY + halfArea - (halfArea - halfIcon)));
        canvas.drawBitmap(symmetryIcon_h, iconRect, drawRect, iconPaint);
        canvas.restore();
    }

    private void drawRightBottomBtn(Canvas canvas, Rect iconRect, float right, float bottom) {
        canvas.save();
        canvas.concat(unitMatrix);
        float[] corner = new float[]{right, bottom};
        boardMatrix.mapPoints(corner);
        float cornerX = corner[0];
        float cornerY = corner[1];
        // This is the hit area for confirm; onTouchEnd also checks that the lift lands here.
        rightBottomRect.left = cornerX - halfArea;
        rightBottomRect.top = cornerY - halfArea;
        rightBottomRect.right = cornerX + halfArea;
        rightBottomRect.bottom = cornerY + halfArea;
        canvas.drawRoundRect(rightBottomRect, 6, 6, clickAreaPaint);
        Rect drawRect = new Rect((int) (cornerX - halfArea + (halfArea - halfIcon)), (int) (cornerY - halfArea + (halfArea - halfIcon)), (int) (cornerX + halfArea - (halfArea - halfIcon)), (int) (cornerY + halfArea - (halfArea - halfIcon)));
        canvas.drawBitmap(okIcon, iconRect, drawRect, iconPaint);
        canvas.restore();
    }

    private void drawLeftTopBtn(Canvas canvas, Rect iconRect, float left, float top) {
        canvas.save();
        canvas.concat(unitMatrix);
        float[] corner = new float[]{left, top};
        boardMatrix.mapPoints(corner);
        float cornerX = corner[0];
        float cornerY = corner[1];
        // This is the hit area for rotate and scale.
        leftTopRect.left = cornerX - halfArea;
        leftTopRect.top = cornerY - halfArea;
        leftTopRect.right = cornerX + halfArea;
        leftTopRect.bottom = cornerY + halfArea;
        canvas.drawRoundRect(leftTopRect, 6, 6, clickAreaPaint);
        Rect drawRect = new Rect((int) (cornerX - halfArea + (halfArea - halfIcon)), (int) (cornerY - halfArea + (halfArea - halfIcon)), (int) (cornerX + halfArea - (halfArea - halfIcon)), (int) (cornerY + halfArea - (halfArea - halfIcon)));
        canvas.drawBitmap(arrowIcon, iconRect, drawRect, iconPaint);
        canvas.restore();
    }

    private void drawDashedBoard(Canvas canvas, RectF boardRect) {
        canvas.save();
        // The box rotates by the live rotation plus the first copy's own angle and then scales,
        // both about the first point, matching how drawContent poses that copy.
        boardMatrix.reset();
        //设置旋转角
        boardMatrix.postRotate(currRotation + pointList.get(0).getAngle(), pointList.get(0).getPointF().x, pointList.get(0).getPointF().y);
        boardMatrix.postScale(scale, scale, pointList.get(0).getPointF().x, pointList.get(0).getPointF().y);
        canvas.concat(boardMatrix);
        canvas.drawRect(boardRect, boardPaint);
        canvas.restore();
    }

    //处理图案各个点属性并画图到canvas上
    private void drawContent(Canvas canvas) {
        for (int i = 0; i < pointList.size(); i++) {
            // save and restore keep each copy's transform from reaching the next.
            canvas.save();
            contentMatrix.reset();
            contentMatrix.postTranslate(pointList.get(i).getPointF().x - 250, pointList.get(i).getPointF().y - 250);//图案移动到相应的坐标
            // Rotation and scale pivot on the position itself, so each copy turns and grows in
            // place.
            contentMatrix.postRotate(currRotation + pointList.get(i).getAngle(), pointList.get(i).getPointF().x, pointList.get(i).getPointF().y);//以图案点为中心旋转
            // A negative factor mirrors; it is the copy's own sign times the global sign, so a
            // copy already flipped is drawn unflipped when xTurn is -1.
            contentMatrix.postScale(scale * pointList.get(i).getXturn() * xTurn, scale * pointList.get(i).getYturn() * yTurn, pointList.get(i).getPointF().x, pointList.get(i).getPointF().y);//以图案点为中心缩放和镜像
            canvas.concat(contentMatrix);//canvas集成matrix

            if (pathList.size() > 0) {
                // With one path, the same outline is filled in the fill colour and then stroked in
                // the paint colour.
                if (pathList.size() == 1) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(PaintInfo.fillColor);
                    canvas.drawPath(pathList.get(0).getmPath(), mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(PaintInfo.paintColor);
                    mPaint.setStrokeWidth(PaintInfo.paintSize);
                    canvas.drawPath(pathList.get(0).getmPath(), mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(PaintInfo.fillColor);
                    canvas.drawPath(pathList.get(0).getmPath(), mPaint);//画填充部分
                    // Below size 4 the line layer is filled instead of stroked; size 3 gives a
                    // solid shape with no stroke width applied.
                    if (PaintInfo.paintSize < 4) {
                        mPaint.setStyle(Paint.Style.FILL);
                    } else {
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    mPaint.setColor(PaintInfo.paintColor);
                    mPaint.setStrokeWidth(PaintInfo.paintSize);
                    canvas.drawPath(pathList.get(1).getmPath(), mPaint);//画线部分
                }
            }
            canvas.restore();
        }

    }

    //构造色相渐变颜色数组
    private int[] buildHueColorArray() {
        int[] hue = new int[361];
        int count = hue.length;
        for (int i = count - 1, j = 0; i >= 0; i--, j++) {
            hue[j] = Color.HSVToColor(new float[]{i, 1, 1});
        }
        return hue;
    }

    private int[] buildSaturationColorArray(int isCircle) {
        int color_1 = -1;
        int color_2 = -1;

        if (isCircle == 1) {
            color_1 = -1;
            color_2 = PaintInfo.paintColor;
        } else {
            color_1 = PaintInfo.paintColor;
            color_2 = -1;
        }

        return new int[]{color_1, color_2};
    }

    private void setCenterXY(float x, float y) {
        firstPointCenterX = x;
        firstPointCenterY = y;
    }

    public void drawImageToCanvas(Canvas canvas, float mX, float mY) {
        onDraw(canvas, true);
        // Clearing the positions and every rect ends the edit: onDraw then draws nothing, and the
        // next touch-down, finding no handle or box, places a fresh stamp.
        pointList.clear();
        boardRect.setEmpty();
        leftTopRect.setEmpty();
        leftBottomRect.setEmpty();
        rightTopRect.setEmpty();
        rightBottomRect.setEmpty();
    }
}
