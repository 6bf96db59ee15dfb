/*
 * Uses the same cells as PictureAdapter with the shader-mode names; the cell at index
 * PaintInfo.paintColorMode is highlighted, so the list order must match the mode numbers.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;

/**
 * 颜色模式选择：BasePaint.setPaintShader 的模式 0–6 和按旋转组换色的模式 7，位置即
 * PaintInfo.paintColorMode。
 */
public class ShaderAdapter extends PictureAdapter {

    public ShaderAdapter(Context context) {
        super(context, R.array.pop_shader_names);
    }

    @Override
    protected boolean isChosen(int position) {
        return position == PaintInfo.paintColorMode;
    }
}
