package com.melvovex.mandala.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovex.mandala.R;

import java.text.DecimalFormat;

/**
 * Builds one grid cell per vipType row, with a duration label, a price or a free label, and a
 * highlight for the selected row. The activity owns the selection and the play count. It pushes
 * them in through setClickPos and setAdPlayNum and then calls notifyDataSetChanged. The array is
 * kept by reference, so cells show whatever the caller's array holds.
 */
public class VipAdapter extends BaseAdapter {
    /**
     * Day count shown for a day-plan row whose third column is nonzero.
     */
    public static final int OPEN_DAY = 7;
    /**
     * Rows are {plan code, price, third value}; the code picks the duration label, and a zero
     * third value picks the free label.
     */
    float vipType[][];
    /**
     * fnum prints whole counts, e.g. 12 gives "12"; fnum1 prints prices with one decimal, e.g. 9.8
     * gives "9.8".
     */
    DecimalFormat fnum = new DecimalFormat("##0");
    DecimalFormat fnum1 = new DecimalFormat("##0.0");

    LayoutInflater inflater;
    int clickPos = 0;
    // 0 第一次对应 默认有, 2 第二次对应 新增一天免费
    int adPlayNum = 0;

    public VipAdapter(Context context, float vipType[][], int adPlayNum) {
        inflater = LayoutInflater.from(context);
        this.adPlayNum = adPlayNum;
        this.vipType = vipType;
    }

    public int getAdPlayNum() {
        return adPlayNum;
    }

    public void setAdPlayNum(int adPlayNum) {
        this.adPlayNum = adPlayNum;
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    @Override
    public int getCount() {
        // One cell per row, so four with the activity's table.
        return vipType.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row array for that position.
        return vipType[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so nothing from a reused view carries over.
        convertView = inflater.inflate(R.layout.vip_item_layout, null);
        View vip_root = convertView.findViewById(R.id.vip_root);
        TextView tv   = (TextView)convertView.findViewById(R.id.vip_item_time);
        TextView tv1  = (TextView)convertView.findViewById(R.id.vip_item_pay);
        TextView tv_pay_old  = (TextView)convertView.findViewById(R.id.vip_item_pay_old);
        TextView tv_pay_fuhao  = (TextView)convertView.findViewById(R.id.vip_item_pay_fuhao);

        // Code 0 shows days: "1天" if the third column is 0, otherwise OPEN_DAY, so {0, 6.9, 6.9}
        // shows "7天". Code -1 shows the permanent label, and any other code is a month count, e.g.
        // 12 gives "12个月".
        if (vipType[position][0] == 0) {
            if (vipType[position][2] == 0) {
                tv.setText(1 + "天");
            } else {
                tv.setText(fnum.format(OPEN_DAY) + "天");
            }
        } else if (vipType[position][0] == -1) {
            tv.setText("永久会员");
        } else {
            tv.setText(fnum.format(vipType[position][0]) + "个月");
        }

        // In both branches a zero third column hides the currency sign and shows the free label at
        // size 15; otherwise the price shows at size 23.
        if (VIPFileUtil.get().isVip()) {
            if (vipType[position][2] == 0) {
                tv_pay_fuhao.setVisibility(View.GONE);
                tv1.setTextSize(15);
                tv1.setText("免费获取");
            } else {
                tv1.setTextSize(23);
                tv1.setText(""+fnum1.format(vipType[position][1]));
            }
        } else {
            if (vipType[position][2] == 0) {
                tv_pay_fuhao.setVisibility(View.GONE);
                tv1.setTextSize(15);
                tv1.setText("免费获取");
            } else {
                tv1.setTextSize(23);
                tv1.setText(""+fnum1.format(vipType[position][1]));
            }
        }

        // Only the selected row gets the highlighted background; every other row is reset to the
        // plain one.
        if (position == clickPos) {
            vip_root.setBackgroundResource(R.drawable.shape_vip_select_bg);
        } else {
            vip_root.setBackgroundResource(R.drawable.shape_vip_bg);
        }

        return convertView;
    }
}
