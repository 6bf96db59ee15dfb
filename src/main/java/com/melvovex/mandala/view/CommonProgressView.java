package com.melvovex.mandala.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovex.mandala.R;

/**
 * 进度弹窗，同一时间只显示一个
 */
public class CommonProgressView {

    /**
     * what of the message posted to the caller's handler 30 seconds after a dialog is shown.
     */
    public static final int PROGRESS_KEY=1000;
    private static CommonDialog mProgressDialog;
    /**
     * Count of shown dialogs: 0 means none. It rises once show returns and falls in onDismiss.
     */
    private static int progressControl=0;

    /**
     * 显示进度弹窗
     * @param mContext Context
     */
    public static void showProgressDialog(Context mContext, Handler handler, int resId) {
        try {
            // Only one at a time: a call made while one is showing does nothing.
            if (progressControl!=0){
                return;
            }
            mProgressDialog=new CommonDialog(mContext);
            // 0 hides the title bar.
            mProgressDialog.setTitle(0);
            View view;
            view=LinearLayout.inflate(mContext, R.layout.window_layout, null);
            TextView mProgressMessage = view.findViewById(R.id.progress_message);
            if (resId != 0){
                mProgressMessage.setText(resId);
            }
            // 设置窗体消失时 减少弹窗计数
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs for dismissProgressDialog, the back key and touches outside, so every
                    // way of closing frees the slot and lets go of the closed dialog.
                    progressControl--;
                    mProgressDialog=null;
                }
            });
            mProgressDialog.setContentView(view);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            if (progressControl==0){
                if (handler!=null){
                    // 30 000 ms timeout. The message is not removed on dismiss, so the handler may
                    // receive it after the dialog has closed.
                    handler.sendEmptyMessageDelayed(PROGRESS_KEY,1000*30);
                }
                mProgressDialog.show();
                // Counted only once shown: a show that throws leaves the slot free.
                progressControl++;
            }

        }catch (Exception e){
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 关闭进度弹窗
     */
    public static void dismissProgressDialog(){
        try{
            // Closing when nothing is showing does nothing.
            if(null != mProgressDialog && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
                mProgressDialog=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
