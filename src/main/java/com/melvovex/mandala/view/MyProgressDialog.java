/*
 * Builds a dialog whose layout is inflated and set as the window content while it is constructed,
 * exposing contentLayout for progress content. The one-argument constructor also lets the back key
 * or a touch outside close it. The protected three-argument constructor skips the inflation,
 * leaving contentView and contentLayout null.
 */
package com.melvovex.mandala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvovex.mandala.R;

public class MyProgressDialog extends Dialog {
    private static final String TAG="MyProgressDialog";
    protected LinearLayout contentLayout;
    protected View contentView;
    private LayoutInflater inflater;
    private  Context mContext;

    protected MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        commonOperate(context);
    }

    public MyProgressDialog(Context context) {
        super(context,R.style.theme_dialog_alert);
        commonOperate(context);
        setCanceledOnTouchOutside(true);
        setCancelable(true);//可按返回键消失
    }

    private void commonOperate(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.my_progress_dialog, null);
        contentLayout = contentView.findViewById(R.id.common_content);
        // This is Dialog's own setContentView, so the inflated root becomes the window content at
        // once.
        setContentView(contentView);
    }

}
