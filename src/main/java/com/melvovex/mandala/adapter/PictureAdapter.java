/*
 * Lists text cells from a string-array resource and paints the cell matching the current selection
 * with the pop_item_select colour; every other cell is transparent. Subclasses pick the names
 * through the protected constructor and the selection test through isChosen, which reads a static
 * PaintInfo field. The highlight therefore changes only when the list is redrawn.
 */
package com.melvovex.mandala.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;

/**
 * 笔刷选择：一格一个笔刷，位置即 PaintInfo.brushType（0–13），当前笔刷高亮。
 * EraserAdapter 和 ShaderAdapter 沿用同样的格子，只换文字和标记当前项的字段。
 */
public class PictureAdapter extends BaseAdapter {
    LayoutInflater inflater;
    String[] names;
    int selectColor;

    public PictureAdapter(Context context) {
        this(context, R.array.pop_brush_names);
    }

    protected PictureAdapter(Context context, int namesRes) {
        inflater = LayoutInflater.from(context);
        names = context.getResources().getStringArray(namesRes);
        selectColor = context.getResources().getColor(R.color.pop_item_select);
    }

    /** 当前选中的一项 */
    protected boolean isChosen(int position) {
        return position == PaintInfo.brushType;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_item_layout, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.pop_item_text);
        tv.setText(names[position]);
        // Both branches set the background, so a recycled cell that was highlighted before is
        // cleared when it shows another item.
        convertView.setBackgroundColor(isChosen(position) ? selectColor : Color.TRANSPARENT);
        return convertView;
    }
}
