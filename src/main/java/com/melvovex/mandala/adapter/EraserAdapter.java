/*
 * Reuses PictureAdapter's cells with the eraser name list; the highlighted cell is the one whose
 * position equals the static PaintInfo.eraserType.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;

/**
 * 橡皮擦选择：EraserPaint 的三种类型，位置即 PaintInfo.eraserType。
 */
public class EraserAdapter extends PictureAdapter {

    public EraserAdapter(Context context) {
        super(context, R.array.pop_eraser_names);
    }

    @Override
    protected boolean isChosen(int position) {
        return position == PaintInfo.eraserType;
    }
}
