/*
 * Keeps bitmap snapshots for undo and redo, with undoList capped at 40 entries. Each finished
 * stroke is appended to undoList. Undo moves the newest snapshot to redoList and restores a copy
 * of the one below it into drawView's bitmap and canvas. Redo moves a snapshot back and restores
 * it the same way.
 */
package com.melvovex.mandala.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;

import java.util.ArrayList;

/**
 * undo redo 逻辑
 */
public class UnRedoPlugin {
	DrawView drawView;
	/**
	 * Static, so each new instance overwrites it and every instance shares it.
	 */
	public static String undoPath = "";
    public ArrayList<UndoBean> undoList = new ArrayList<>();
    public ArrayList<UndoBean> redoList = new ArrayList<>();


    public UnRedoPlugin(Context context, DrawView drawView) {
		undoPath = UiUtil.getSdPath(context) + Constant.REDO_PATH;
		this.drawView = drawView;
    }

    public void clearUndoList() {
        if (undoList != null) {
            undoList.clear();
        }
    }

    public void clearRedoList() {
        if (redoList != null) {
            redoList.clear();
        }
    }


    /**
     * 加入一个记录
     */
    public void addDataToUndo(UndoBean undoBean) {
        // Adding the 41st snapshot first removes and frees the oldest one.
        if (undoList.size() >= 40) {
            UndoBean oldestBean = undoList.remove(0);
            oldestBean.free();
        }
        undoList.add(undoBean);
    }

    /**
     * 撤销
     */
    public void undo() {
        // Needs two entries because the one left on top is what gets restored, so the bottom
        // snapshot is never removed and acts as the baseline.
        if (undoList.size() > 1) {
            redoList.add(undoList.remove(undoList.size() - 1));
            Bitmap bitmap = undoList.get(undoList.size() - 1).getBitmap();
            if (!UiUtil.isBitmapNotNull(bitmap)) {
                UiUtil.showToast(MyApp.mContext, R.string.opt_failed);
                return;
            }
            UiUtil.clearBmp(drawView.drawBitmap);
            // Shows a fresh copy so later strokes leave the stored snapshot unchanged, and the
            // canvas is rebound to that copy before redrawing.
            drawView.drawBitmap = UiUtil.copy(MyApp.mContext, bitmap, true);
            drawView.drawCanvas.setBitmap(drawView.drawBitmap);
            drawView.invalidate();
        } else {
            UiUtil.showToast(MyApp.mContext, R.string.no_undo_str);
        }
    }

    /**
     * 反撤销
     */
    public void redo() {
        if (redoList.size() > 0) {
            UndoBean bean = redoList.remove(redoList.size() - 1);
            undoList.add(bean);
            Bitmap bitmap = bean.getBitmap();
            if (!UiUtil.isBitmapNotNull(bitmap)) {
                UiUtil.showToast(MyApp.mContext, R.string.opt_failed);
                return;
            }
            UiUtil.clearBmp(drawView.drawBitmap);
            drawView.drawBitmap = UiUtil.copy(MyApp.mContext, bitmap, true);
            drawView.drawCanvas.setBitmap(drawView.drawBitmap);
            drawView.invalidate();
        } else {
            UiUtil.showToast(MyApp.mContext, R.string.no_redo_str);
        }
    }

}
