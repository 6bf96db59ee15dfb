/*
 * Pairs a Path with its bounding box so callers can read the box and its centre without measuring
 * the path again.
 */
package com.melvovex.mandala.bean;

import android.graphics.Path;
import android.graphics.RectF;

public class PathBean {
    private Path mPath;
    private RectF mRectf;



    public PathBean(Path path) {
        setmPath(path);
    }

    /**
     * The bounds are measured only here, so edits made to the Path later are not seen until
     * setmPath is called again. With false the box is built from control points and can be larger
     * than the drawn curve.
     */
    public void setmPath(Path mpath){
        mPath = mpath;
        mRectf = new RectF();
        mPath.computeBounds(mRectf, false);
    }

    public Path getmPath() {
        return mPath;
    }

    public RectF getmRectf() {
        return mRectf;
    }

    public float getCenterX(){
        return mRectf.centerX();
    }

    public float getCenterY(){
        return mRectf.centerY();
    }
}
