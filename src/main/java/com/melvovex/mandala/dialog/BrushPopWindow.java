/*
 * Shows a grid of brushes in a popup anchored below a view. Its size comes from the screen size
 * held by MyApp. A tap on a brush the user may use writes the grid position as the brush type into
 * the shared static PaintInfo fields, switches drawing to line mode and closes the popup. A tap on
 * a locked brush opens VIPActivity and leaves both the popup and PaintInfo unchanged.
 */
package com.melvovex.mandala.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.adapter.PictureAdapter;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

public class BrushPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Kept so the item click handler can start VIPActivity.
     */
    private Context context;

    public BrushPopWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.brush_pop_layout, null);
        GridView brushGrid = view.findViewById(R.id.brush_grid);
        brushGrid.setAdapter(new PictureAdapter(context));
        brushGrid.setOnItemClickListener(this);
        // An empty non-null background drawable lets setOutsideTouchable work, so a tap outside
        // closes the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        // The popup width is a fixed fraction of the screen width; for example, 1080 px × 0.382 =
        // 412.56, and the cast truncates it to 412.
        setWidth((int) (MyApp.getmSWidth() * 0.382f));
        // The popup height is the screen height minus the toolbar size, so the popup fills the
        // space under the toolbar.
        setHeight(MyApp.getmSHeight() - Constant.TOOL_SIZE);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        // With TOP|LEFT gravity, a y offset equal to the anchor's height places the popup's top
        // edge that far down from the top of the window.
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, view.getHeight());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Brush 4 is free; the others need VIP
        if (position==PaintInfo.BRUSH_LIGHT){
            // The grid position is stored directly as the brush type, so the adapter's item order
            // must match the PaintInfo brush constants.
            PaintInfo.brushType = position;
            PaintInfo.drawMode = PaintInfo.MODE_LINE;
            dismiss();
        }else {
            if (VIPFileUtil.get().isVip()){
                PaintInfo.brushType = position;
                PaintInfo.drawMode = PaintInfo.MODE_LINE;
                dismiss();
            }else {
                // The popup stays open, so the user can pick a free brush after returning.
                context.startActivity(new Intent(context,VIPActivity.class));
            }
        }
    }
}
