/*
 * Shows sticker choices in a popup with two grids: a narrow column of sticker categories and a
 * grid of the stickers in the selected category. Both grids' adapters come from StickerBean.
 * Choosing a category updates StickerBean's selected type, rebinds the category column and swaps
 * in that category's content adapter. Choosing a sticker checks VIP status. Then changeSticker
 * writes the category, the sticker and sticker draw mode into PaintInfo, and parses that sticker's
 * path strings into PathBean objects for ImageCallBack. Last, it closes the popup.
 */
package com.melvovex.mandala.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.core.graphics.PathParser;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.adapter.StickerAdapter;
import com.melvovex.mandala.adapter.StickerContentAdapter;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.bean.PathBean;
import com.melvovex.mandala.bean.StickerBean;
import com.melvovex.mandala.bean.StickerConstant;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

import java.util.ArrayList;

public class StickerPopWindow extends PopupWindow {
    Context context;
    ImageCallBack callBack;
    StickerAdapter stickerAdapter;
    StickerBean stickerBean;
    GridView sticker_grid;
    ArrayList<StickerContentAdapter> contentAdapterList;
    private int iconWidth;
    private int popWidth;

    public interface ADCallBack {
        void adFinish();
    }

    /**
     * Receives the sticker's paths, in the same order as its path strings.
     */
    public interface ImageCallBack {
        void setStickerPathList(ArrayList<PathBean> stickerPathList);
    }

    public StickerPopWindow(Context context, ImageCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        // For example, a 1080 px screen gives a 412 px popup, and 412 / 5 = 82 px for the category
        // column and icons.
        popWidth = (int) (MyApp.getmSWidth() * 0.382f);
        iconWidth = popWidth / 5;
        contentAdapterList = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.sticker_layout, null);
        GridView typeGrid = view.findViewById(R.id.sticker_type_grid);
        // The category column is narrowed to one icon width, which leaves the rest of the popup
        // for the sticker grid.
        typeGrid.getLayoutParams().width = iconWidth;
        sticker_grid = view.findViewById(R.id.sticker_grid);
        stickerBean = new StickerBean(context, iconWidth);
        stickerAdapter = new StickerAdapter(context, iconWidth, stickerBean);
        typeGrid.setAdapter(stickerAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerBean.setTypePos(position);
                // Rebinds the category grid so its items redraw with the new selected type.
                stickerAdapter.notifyDataSetChanged();
                sticker_grid.setAdapter(stickerBean.getContentAdapter(position));
            }
        });
        // The first content shown is the category StickerBean reports as selected, so a new popup
        // opens on the category chosen last in that bean.
        sticker_grid.setAdapter(stickerBean.getContentAdapter(stickerBean.getTypePos()));
        sticker_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first sticker of the first type is free; the others need VIP
                if (stickerBean.getTypePos() == 0 && position == 0) {
                    changeSticker(position);
                } else {
                    if (VIPFileUtil.get().isVip()) {
                        changeSticker(position);
                    } else {
                        // The popup stays open and PaintInfo is not changed.
                        context.startActivity(new Intent(context, VIPActivity.class));
                    }
                }
            }
        });
        setPopParam(view);
    }

    private void changeSticker(int position) {
        PaintInfo.typePos = stickerBean.getTypePos();
        PaintInfo.contentPos = position;
        // 20 is the sticker draw mode
        PaintInfo.drawMode = PaintInfo.MODE_STICKER;
        // With a null callback, PaintInfo is still updated and the popup still closes; only the
        // path parsing is skipped.
        if (callBack != null) {
            ArrayList<PathBean> pathBeans = new ArrayList<>();
            // Each category entry is a two-level string array indexed by sticker, and each sticker
            // is an array of path-data strings.
            String[][] pathStrs = (String[][]) StickerConstant.getStickerList().get(PaintInfo.typePos);
            String[] list = pathStrs[PaintInfo.contentPos];
            for (int i = 0; i < list.length; i++) {
                // PathParser builds an android.graphics.Path from one SVG path-data string, so
                // each string becomes one PathBean.
                pathBeans.add(new PathBean(PathParser.createPathFromPathData(list[i])));
            }
            callBack.setStickerPathList(pathBeans);
        }
        dismiss();
    }

    private void setPopParam(View view) {
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        setWidth(popWidth);
        setHeight(MyApp.getmSHeight() - Constant.TOOL_SIZE);
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, view.getHeight());
    }
}
