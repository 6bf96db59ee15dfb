/*
 * Shows a three-column grid of colour modes in a popup anchored near the top right corner below a
 * view. Choosing an item stores its grid position in PaintInfo.paintColorMode and closes the
 * popup. No VIP check applies here. The popup reuses the brush popup layout but binds
 * ShaderAdapter to the grid.
 */
package com.melvovex.mandala.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvovex.mandala.R;
import com.melvovex.mandala.adapter.ShaderAdapter;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.util.UiUtil;

public class ShaderPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public ShaderPopWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_pop_layout, null);
        GridView brushGrid = view.findViewById(R.id.brush_grid);
        // Three columns match the popup width set below, which covers three 80 dp cells.
        brushGrid.setNumColumns(3);
        brushGrid.setAdapter(new ShaderAdapter(context));
        brushGrid.setOnItemClickListener(this);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        // At density 3, dp2px(80) gives 240 px, and 240 × 3 = 720 px.
        setWidth(UiUtil.dp2px(context, 80)*3);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        // With RIGHT gravity, the x offset counts from the right edge, so the popup sits TOOL_SIZE
        // in from the right side.
        showAtLocation(view, Gravity.TOP | Gravity.RIGHT, Constant.TOOL_SIZE, view.getHeight());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position becomes the colour mode as is, so the adapter order must match how
        // paintColorMode is read.
        PaintInfo.paintColorMode = position;
        dismiss();
    }
}
