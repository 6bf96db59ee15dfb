/*
 * Shows one icon cell per sticker group from stickerBean's type list and highlights the group at
 * getTypePos with sticker_select_bg.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.StickerBean;

/**
 * 图案类型列：每组一个格子，显示该组的第一个图标，当前组加底色
 */
public class StickerAdapter extends StickerContentAdapter {
    StickerBean stickerBean;

    public StickerAdapter(Context context, int cellWidth, StickerBean stickerBean) {
        super(context, cellWidth, 0, stickerBean.getTypeList());
        this.stickerBean = stickerBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The background is set in both branches, so a recycled cell drops an old highlight.
        if (position == stickerBean.getTypePos()) {
            view.setBackgroundColor(context.getResources().getColor(R.color.sticker_select_bg));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }
}
