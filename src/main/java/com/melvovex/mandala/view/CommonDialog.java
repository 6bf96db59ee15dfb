/*
 * Builds a dialog whose root layout, with a title bar and a content container, is inflated once in
 * the constructor; views the caller passes are placed inside that container instead of replacing
 * the window. The title can be retexted, resized, recoloured or hidden after construction.
 * setContentView installs the shared root and only then adds the caller's view.
 */
package com.melvovex.mandala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovex.mandala.R;
import com.melvovex.mandala.util.UiUtil;

public class CommonDialog extends Dialog {
    private static final String TAG="CommonDialog";
    protected LinearLayout contentLayout;
    protected View contentView;
    private LayoutInflater inflater;
    private TextView title;
    private  Context mContext;

    /**
     * Skips commonOperate, so title, contentView and contentLayout stay null; the title setters
     * and setContentView need one of the other constructors.
     */
    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        commonOperate(context);
    }

    public CommonDialog(Context context) {
        super(context,R.style.theme_dialog_alert);
        commonOperate(context);
    }

    private void commonOperate(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.common_dialog, null);
        title = contentView.findViewById(R.id.common_title);
        // Default title text, shown until setTitle is called.
        title.setText(R.string.toast_str);
        contentLayout = contentView.findViewById(R.id.common_content);
    }
    /**
     * 设置背景
     */
    private void setBackground() {
        contentLayout.setBackgroundResource(R.drawable.white_corner);
    }

    /**
     * 设置标题栏背景色
     * @param color 颜色
     */
    public void setHeaderViewBackGround(int color) {
        title.setBackgroundColor(color);
    }

    /**
     * 设置标题
     * @param id res id
     */
    @Override
    public void setTitle(int id) {
        // 0 hides the title and -1 leaves it untouched. Any other id sets the text but does not
        // make visible again a title hidden earlier.
        if (id == 0){
            title.setVisibility(View.GONE);
        } else if (id != -1){
            title.setText(id);
        }
    }
    /**
     * 设置文字大小
     */
    public void setTitleSize(int size){
        title.setTextSize(size);
    }

    /**
     * 设置标题
     * @param s content
     */
    public void setTitle(String s) {
        // A string that UiUtil.isStringNull accepts hides the title. Setting text later does not
        // show it again.
        if (UiUtil.isStringNull(s)){
            title.setVisibility(View.GONE);
        }
        else{
            title.setText(s);
        }
    }

    /**
     * 代替contentView
     * @param view contentView
     */
    @Override
    public void setContentView(View view) {
        // Each call sets the same root again and appends the view, so a second call leaves two
        // children in contentLayout.
        super.setContentView(contentView);
        contentLayout.addView(view);
    }

}
