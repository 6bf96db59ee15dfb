/*
 * Shows a one-column list of tappable rows in a CommonDialog. Each setOperate call builds a new
 * ListView whose adapter reads the caller's two parallel arrays. It sets that list as the dialog
 * content and shows it, and taps go straight to the caller's listener with the row position.
 */
package com.melvovex.mandala.view.listdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.CommonDialog;

/**
 * 操作列表弹窗：每一列 datas[0][i] 为该行的颜色，datas[1][i] 为该行的文字
 */
public class ListDialog extends CommonDialog {
    private Context mContext;

    public ListDialog(Context context) {
        super(context);
        mContext = context;
        // 列表不需要标题
        setTitle(0);
    }

    /**
     * 设置列表内容并显示，点击的行通过 listener 回调
     */
    public void setOperate(final int[][] datas, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count comes from datas[1] alone, so datas[0] must be at least as long.
                return datas[1].length;
            }

            @Override
            public Object getItem(int position) {
                return datas[1][position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep the padding, gravity and text style set when they were made;
                // only the background and text are set each time.
                TextView item = (TextView) convertView;
                if (item == null) {
                    item = new TextView(mContext);
                    int padding = UiUtil.dp2px(mContext, 14);
                    item.setPadding(padding, padding, padding, padding);
                    item.setGravity(Gravity.CENTER);
                    item.setTextSize(16);
                    item.setTextColor(0xff333333);
                }
                // Both arrays hold resource ids: a drawable for the background and a string for
                // the text.
                item.setBackgroundResource(datas[0][position]);
                item.setText(datas[1][position]);
                return item;
            }
        });
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        show();
    }
}
