package com.melvovex.mandala.vip;

import android.util.Log;
import android.widget.Toast;

import com.melvovex.mandala.MyApp;

import java.math.BigDecimal;

/**
 * Billing stand-in (stub): the app's payment service is not rebuilt here. It takes the order
 * VIPActivity.startPay sends and always answers unpaid: the user is told the payment did not go
 * through, and VIP is not opened.
 */
public class PayConfig {

    /**
     * @param amount the price in fen (分), as a decimal string
     * @param extra  passed as null by VIPActivity; not used
     */
    public static void sendUfdoder(String amount, Object extra) {
        Log.i("PayConfig", "order received, amount in fen: " + amount + "; answered unpaid");
        String yuan = new BigDecimal(amount).movePointLeft(2).toPlainString();
        Toast.makeText(MyApp.mContext, "支付未完成（" + yuan + "元），会员未开通", Toast.LENGTH_SHORT).show();
    }
}
