package com.melvovex.mandala.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.StickerBean;

/**
 * 图案类型列：每组一个格子，显示该组的第一个图标，当前组加底色
 */
public class StickerAdapter extends BaseAdapter {
    Context context;
    int cellWidth;
    StickerBean stickerBean;

    public StickerAdapter(Context context, int cellWidth, StickerBean stickerBean) {
        this.context = context;
        this.cellWidth = cellWidth;
        this.stickerBean = stickerBean;
    }

    @Override
    public int getCount() {
        return stickerBean.getTypeList().size();
    }

    @Override
    public Object getItem(int position) {
        return stickerBean.getTypeList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
            imageView.setPadding(cellWidth / 8, cellWidth / 8, cellWidth / 8, cellWidth / 8);
        }
        imageView.setImageResource(stickerBean.getTypeList().get(position));
        if (position == stickerBean.getTypePos()) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.sticker_select_bg));
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        return imageView;
    }
}
