/*
 * Runs a flood fill off the UI thread while a progress dialog is shown. AsyncTask calls
 * onPreExecute, then doInBackground, then onPostExecute. The background step fills from each point
 * in mList, in order, on the same bitmap with the same two colours. Back on the UI thread, it
 * dismisses the dialog, redraws frontView and pushes a copy of its drawBitmap to the undo list.
 */
package com.melvovex.mandala.filling;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.bean.ImagePointBean;
import com.melvovex.mandala.bean.UndoBean;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.view.MyProgressDialog;

import java.util.ArrayList;

public class FloodFillTask extends AsyncTask<Void, Integer, Void> {

    Bitmap bmp;
    int targetColor;
    int replacementColor;
    ArrayList<ImagePointBean> mList;
    MyProgressDialog pd;
    DrawView frontView;

    public FloodFillTask(Context context, DrawView frontView, Bitmap bmp, ArrayList<ImagePointBean> mList, int targetColor, int replacementColor) {
        this.frontView = frontView;
        this.bmp = bmp;
        this.mList = mList;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        pd = new MyProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        pd.show();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        FloodFill filler = new FloodFill();
        // Seeds are filled one after another, so later seeds see the pixels already changed by
        // earlier fills.
        for (int i = 0; i < mList.size(); i++) {
            filler.floodFill(bmp, mList.get(i).getPointF(), targetColor, replacementColor);
        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Void unused) {
        // The dialog is dismissed even when frontView is null.
        pd.dismiss();
        if (frontView != null) {
            // 通知 UI 更新内容
            if (UiUtil.isBmpNotNull(frontView.drawBitmap)) {
                frontView.invalidate();
                // The snapshot is taken after the fill, so this undo entry holds the filled image.
                frontView.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(MyApp.mContext, frontView.drawBitmap, false)));
            }

        }
    }

}
