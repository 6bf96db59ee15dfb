/*
 * Shows a list of drawable resource ids as square ImageViews, cellWidth pixels on a side and inset
 * by one eighth of that width on each side. Position indexes the list directly.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 一组图案的图标格子
 */
public class StickerContentAdapter extends BaseAdapter {
    Context context;
    int cellWidth;
    int type;
    ArrayList<Integer> drawableIds;

    public StickerContentAdapter(Context context, int cellWidth, int type, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.cellWidth = cellWidth;
        this.type = type;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is only ever a view this adapter created in the branch below, so it is an
        // ImageView when not null.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
            // Example: a cellWidth of 96 gives 12 pixels of padding per side, which leaves a
            // 72-pixel area for the icon.
            imageView.setPadding(cellWidth / 8, cellWidth / 8, cellWidth / 8, cellWidth / 8);
        }
        // The image is set on every bind, because recycled views still hold the previous item's
        // drawable.
        imageView.setImageResource(drawableIds.get(position));
        return imageView;
    }
}
