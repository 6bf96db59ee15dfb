/*
 * Shows the membership screen: remaining days, a grid of plans built from vipType, and the price
 * of the selected row. Tapping a plan updates clickPos, the price text and the adapter highlight.
 * Tapping pay checks the storage permission, then sends the chosen price in cents to
 * PayConfig.sendUfdoder. Membership state comes from the shared VIPFileUtil singleton. Through
 * doAfterClose the screen counts closes and grants one day on the second.
 */
package com.melvovex.mandala.vip;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class VIPActivity extends BaseActivity implements VideoAdCallbackForVip {
    TextView vip_last_time;
    TextView vip_last_title1;
    private TextView vip_cost;
    private TextView vip_favour;
    GridView vip_type_grid;
    private VipAdapter vipAdapter = null;
    /**
     * Each row is {plan code, shown price, third value}; the code is -1 for the permanent plan, a
     * month count, or 0 for the day plan, and setPrice uses column 1 minus column 2 as the
     * discount.
     */
    private float vipType[][] = {
            {-1, 16.9f, 16.9f}, {12, 14.9f, 14.9f},{ 1, 9.8f, 9.8f},{ 0, 6.9f, 6.9f}
    };

    private static final float TYPE2[][] = {
            {-1, 16.9f, 16.9f}, {12, 14.9f, 14.9f},{1,9.8f,9.8f},{0,6.9f,6.9f}
    };
    private int clickPos = 0;
    // 0 第一次对应 默认有, 2 第二次对应 新增一天免费
    private int adPlayNum = 0;
    /**
     * One decimal place, e.g. a discount of 0.0 when both price columns match, as in every shown
     * row.
     */
    DecimalFormat fnum1 = new DecimalFormat("##0.0");

    /**
     * Set by startPay to the chosen row's plan code; public and static, so it is kept across
     * instances of this activity.
     */
    public static int openTime = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_layout);
        MobclickAgent.onEvent(this, "vip_activity", "vip_enter_in");
        // Must run before initView, because the adapter keeps whatever array vipType refers to
        // when it is built.
        vipType = TYPE2;
        initView();
    }

    private void initView() {
        vip_last_title1 = (TextView)findViewById(R.id.vip_last_title1);
        vip_cost = (TextView) findViewById(R.id.vip_cost);
        vip_favour = (TextView) findViewById(R.id.vip_favour);
        setPrice();

        vip_last_time = (TextView)findViewById(R.id.vip_last_time);
        vip_last_time.setText(VIPFileUtil.get().lastTime() + "天");
        // Above 3000 days the day count is replaced by the permanent label.
        if (VIPFileUtil.get().lastTime() > 3000) {
            vip_last_time.setText("永久");
        }
        vip_type_grid = (GridView) findViewById(R.id.vip_type_grid);

        vipAdapter = new VipAdapter(this, vipType, adPlayNum);
        vip_type_grid.setAdapter(vipAdapter);
        vip_type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clickPos changes first, since setPrice and the adapter both index vipType with
                // it.
                clickPos = position;
                setPrice();
                vipAdapter.setClickPos(clickPos);
                vipAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.pay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermission();
            }
        });

    }



    private void initPermission(){
        boolean hasPermission = PermissionUtil.initPermission(this, R.string.permission_str3,
                "android.permission.WRITE_EXTERNAL_STORAGE", 0);
        // On Android 6.0 and later, payment stops here unless PermissionUtil reports the
        // permission granted; on older versions it goes straight to startPay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission) {
            return;
        } else {
            startPay();
        }
    }
    private void startPay() {
        float vip = vipType[clickPos][1];
        // Price converted to cents, e.g. 9.8 gives 980.
        int amount = (int) (vip*100);

        int testAmount = amount;
        if (VIPFileUtil.get().isVip()) {
            testAmount = (int) (vipType[clickPos][1]*100);
        }

        // Plan code of the chosen row: -1, 12, 1 or 0 with the shown table.
        openTime = (int) vipType[clickPos][0];
        PayConfig.sendUfdoder(String.valueOf(testAmount), null);
        MobclickAgent.onEvent(this, "vip_activity", "vip_click");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared singleton again each time the screen returns, because the stored
        // deadline can change while this screen is paused.
        vip_last_time.setText(VIPFileUtil.get().lastTime() + "天");
        if (VIPFileUtil.get().lastTime() > 3000) {
            vip_last_time.setText("永久");
        }
    }

    /**
     * The cost text is column 1 of the selected row; the discount text is built from column 1
     * minus column 2 but stays invisible.
     */
    private void setPrice() {
        if (VIPFileUtil.get().isVip()) {
            vip_cost.setText(""+vipType[clickPos][1]);
            vip_favour.setVisibility(View.INVISIBLE);
        } else {
            vip_cost.setText(""+vipType[clickPos][1]);
            vip_favour.setVisibility(View.INVISIBLE);
            vip_favour.setText(getString(R.string.youhui_str, fnum1.format((vipType[clickPos][1]-vipType[clickPos][2]))));
        }
    }

    private void loadAd() {
    }

    @Override
    public void doAfterClose() {
        // The adapter gets the new count before it redraws, so the cells reflect it.
        adPlayNum++;
        vipAdapter.setAdPlayNum(adPlayNum);
        vipAdapter.notifyDataSetChanged();
        // The day is granted only when the count reaches exactly 2, so later closes add nothing;
        // openVip extends an active membership or starts one from now.
        if (adPlayNum == 2) {
            // 开通一天
            VIPFileUtil.get().openVip(86400000L);
            Toast.makeText(MyApp.mContext, "恭喜获得一天会员", Toast.LENGTH_SHORT).show();
        }
    }
}
