/*
 * Shows a popup for symmetry settings. A radio group picks a rotate mode, stored in
 * PaintInfo.rotateMode as 0 or 1. A seek bar sets the repeat count in PaintInfo.rotateNum. Every
 * change invalidates the MirrorView preview, so it redraws from the new shared values. Both
 * controls are seeded from PaintInfo when the popup is built. A tap on the outer root closes the
 * popup, and the inner panel absorbs its own taps.
 */
package com.melvovex.mandala.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.view.MirrorView;

public class MirrorPopWindow extends PopupWindow {
    /**
     * Held as a field so the radio and seek bar listeners can redraw it after changing PaintInfo.
     */
    MirrorView mirrorView;
    public MirrorPopWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mirror_pop_layout, null);
        mirrorView = view.findViewById(R.id.mirror_view);
        View root = view.findViewById(R.id.mirror_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the area around the panel closes the popup.
                dismiss();
            }
        });
        View root1 = view.findViewById(R.id.mirror_root1);
        // Swallows clicks so they don't reach the dismissing root
        root1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RadioGroup group = view.findViewById(R.id.mirror_group);
        // Any nonzero rotateMode selects the second button, matching the listener, which stores 1
        // for every id other than mirror_rotate.
        if (PaintInfo.rotateMode == 0) {
            group.check(R.id.mirror_rotate);
        }else {
            group.check(R.id.mirror_mirror_rotate);
        }
        // The listener is attached after the initial check, so seeding the selection neither
        // writes rotateMode nor invalidates the preview.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mirror_rotate) {
                    PaintInfo.rotateMode = 0;
                }else {
                    PaintInfo.rotateMode = 1;
                }
                mirrorView.invalidate();
            }
        });
        SeekBar bar=view.findViewById(R.id.mirror_seekbar);
        // The progress is set before the listener is attached, so seeding does not write back to
        // rotateNum.
        bar.setProgress(PaintInfo.rotateNum);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                PaintInfo.rotateNum = i;
                // Progress 0 is stored as 1, so rotateNum never drops below 1 from this bar, even
                // though the bar itself can show 0.
                if (PaintInfo.rotateNum<1){
                    PaintInfo.rotateNum = 1;
                }
                mirrorView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        // The popup spans the full width and runs from below the toolbar to the bottom of the
        // screen.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(MyApp.getmSHeight() - Constant.TOOL_SIZE);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, view.getHeight());
    }
}
