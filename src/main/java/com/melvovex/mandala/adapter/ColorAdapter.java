/*
 * Supplies a grid of square colour swatches, one view per entry of the given int array, each
 * cellSize pixels on a side, with an optional 1-pixel grey outline. Position maps directly to the
 * array index, and getItem returns the colour as a boxed Integer.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 预设颜色格子：一格一色，顺序同 colors，每格 cellSize 像素见方。
 */
public class ColorAdapter extends BaseAdapter {
    private Context context;
    private int[] colors;
    private int cellSize;
    private boolean border; // 格子描边，白色、黑色格子在深色背景上也看得清

    public ColorAdapter(Context context, int[] colors, int cellSize, boolean border) {
        this.context = context;
        this.colors = colors;
        this.cellSize = cellSize;
        this.border = border;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout params are set only when a view is created, so a recycled view keeps the size it
        // was given then.
        if (convertView == null) {
            convertView = new View(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        }
        // A new drawable is built on every bind, so a recycled cell never keeps the previous
        // cell's colour or stroke.
        GradientDrawable cell = new GradientDrawable();
        cell.setColor(colors[position]);
        if (border) {
            cell.setStroke(1, Color.GRAY);
        }
        convertView.setBackground(cell);
        return convertView;
    }
}
