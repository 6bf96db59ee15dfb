/*
 * Shows a grid of eraser shapes in a popup anchored below a view. It reuses the brush popup layout
 * but binds EraserAdapter to the grid. Any tap switches PaintInfo to eraser mode, stores the grid
 * position as the eraser type and closes the popup. There is no VIP check here.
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
import com.melvovex.mandala.adapter.EraserAdapter;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.util.UiUtil;

public class EraserPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public EraserPopWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_pop_layout, null);
        GridView brushGrid = view.findViewById(R.id.brush_grid);
        brushGrid.setAdapter(new EraserAdapter(context));
        brushGrid.setOnItemClickListener(this);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        // The width covers three 70 dp cells; at density 2, dp2px gives 140 px, and 140 × 3 = 420
        // px.
        setWidth(UiUtil.dp2px(context, 70)*3);
        // The height wraps the grid content, so the number of eraser items decides how tall the
        // popup is.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, view.getHeight());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 10 is the eraser draw mode
        PaintInfo.drawMode = PaintInfo.MODE_ERASER;
        // The position is used directly as the eraser type, so the adapter order must match how
        // PaintInfo.eraserType is read.
        PaintInfo.eraserType = position;
        dismiss();
    }
}
