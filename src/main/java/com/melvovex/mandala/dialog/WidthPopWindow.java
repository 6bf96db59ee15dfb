/*
 * Shows the current paint width as a label above a WidthView control. The popup registers itself
 * as the control's WidthCallback, so each width the control reports relabels the text as "width:
 * N" and calls the owner's WidthInterface.refresh. The label is first filled from
 * PaintInfo.paintSize.
 */
package com.melvovex.mandala.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.callback.WidthCallback;
import com.melvovex.mandala.view.WidthView;

public class WidthPopWindow extends PopupWindow implements WidthCallback{
    TextView width_text;
    WidthView widthView;
    /**
     * May be null; setText checks for null before calling refresh.
     */
    WidthInterface mInterface;

    public interface WidthInterface {
        void refresh();
    }

    public WidthPopWindow(Context context,WidthInterface widthInterface) {
        super(context);
        mInterface=widthInterface;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.set_width_layout, null);
        width_text = view.findViewById(R.id.width_text);
        // mInterface is assigned before initView, so filling the label from paintSize here also
        // fires refresh once during construction.
        setText(PaintInfo.paintSize);
        widthView = view.findViewById(R.id.width_seekbar);
        // Registered after the label is filled, so later label updates come only through this
        // callback.
        widthView.setCallback(this);
        setContentView(view);
        setPopInfo();
    }

    private void setPopInfo() {
        setBackgroundDrawable(new BitmapDrawable());
        // The width matches the brush popup: 1080 px × 0.382 truncates to 412 px.
        setWidth((int) (MyApp.getmSWidth()*0.382f));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        // With RIGHT gravity, the popup sits TOOL_SIZE in from the right edge, just below the
        // anchor's height.
        showAtLocation(view, Gravity.TOP|Gravity.RIGHT, Constant.TOOL_SIZE, view.getHeight());
    }

    @Override
    public void setText(int size){
        // Each call relabels and then asks mInterface to refresh; a null mInterface only skips the
        // refresh.
        width_text.setText("width: "+ size);
        if(mInterface!=null){
            mInterface.refresh();
        }
    }
}
