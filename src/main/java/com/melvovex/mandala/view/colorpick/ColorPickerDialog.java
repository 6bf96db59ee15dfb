/*
 * A popup color chooser sits beside an anchor view, combining a free ColorPickerView with a grid
 * of preset colors. Both sources write the shared color field and forward it to the registered
 * listener as it changes. Dismissing the popup reports the last color once more. The popup is
 * 0.382 of the screen width wide and the screen height minus Constant.TOOL_SIZE tall, and mode 0
 * hides the picker's alpha control.
 */
package com.melvovex.mandala.view.colorpick;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.adapter.ColorAdapter;
import com.melvovex.mandala.bean.Constant;

public class ColorPickerDialog extends PopupWindow implements
        ColorPickerView.OnColorChangedListener {

    /**
     * Preset swatches in grid order; a tap on position i selects entry i.
     */
    private static final int[] mColorList = {-1, -5526613, -11026190, -13578557, -8404375, -16735767, -16737372,
            -16602880, -10187763, -1186787, -822274, -165990, -1679580, -2748204, -6946561, -5177187, -2146560,
            -1703917, -8585216, -16749710, -10472187, -13212416, -16764061, -16646018, -8323072, -11927474, -16777216};

    /**
     * Last color picked or confirmed, reported again on dismiss.
     */
    private int color;
    private int mode;
    private int windowWidth;

    private ColorPickerView mColorPicker;

    private OnColorChangedListener mListener;

    private GridView color_grid;

    public ColorPickerDialog(Context c, int startColor, int mode) {
        super(c);
        this.mode = mode;
        this.windowWidth = (int) (0.382f * MyApp.getmSWidth());
        init(c, startColor);
    }

    private void init(Context c, int startColor) {
        setUp(c, startColor);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(windowWidth);
        setHeight(MyApp.getmSHeight() - Constant.TOOL_SIZE);
        // The popup does not take focus from the screen behind it, but still receives touches
        // inside and is told of touches outside.
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null)
                    mListener.onColorChanged(color);
            }
        });
    }

    private void setUp(Context c, int startColor) {
        color = startColor;
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_color_picker_new, null);

        setContentView(layout);

        mColorPicker = layout
                .findViewById(R.id.color_picker_view);

        mColorPicker.setOnColorChangedListener(this);

        // The listener is still null here, since it can only be set after construction, so any
        // callback this triggers is dropped by notifyColorChanged.
        mColorPicker.setColor(startColor, true);
        if (mode == 0) {
            mColorPicker.setAlphaShow(false);
        } else {
            mColorPicker.setAlphaShow(true);
        }

        color_grid = layout.findViewById(R.id.color_grid);
        // Each swatch is sized to one eleventh of the popup width.
        color_grid.setAdapter(new ColorAdapter(c, mColorList, windowWidth / 11, true));
        color_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Syncs the picker view to the tapped preset so both show the same color.
                color = mColorList[position];
                mColorPicker.setColor(color, true);
                notifyColorChanged(color);
            }
        });
    }

    /**
     * alignFlag 0 places the popup at the top left. Any other value places it at the top right,
     * inset by Constant.TOOL_SIZE. Both sit the anchor's height down.
     */
    public void show(View v, int alignFlag) {
        if (alignFlag == 0) {
            showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, v.getHeight());
        } else {
            showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    Constant.TOOL_SIZE, v.getHeight());
        }
    }

    /**
     * Receives each color change, and is also called on dismiss with the last color.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        notifyColorChanged(color);
    }

    /**
     * The listener gets this color here and again from the dismiss listener, so it sees it twice
     * on confirm.
     */
    @Override
    public void onConfirmColor(int color) {
        this.color = color;
        notifyColorChanged(color);
        dismiss();
    }

    private void notifyColorChanged(int color) {
        if (mListener != null) {
            mListener.onColorChanged(color);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Reads the picker view's own color rather than the color field; setUp and grid taps set the
     * view to match that field.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }
}
