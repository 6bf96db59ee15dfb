/*
 * Robolectric tests of the VIP screen, reached from the main screen's VIP control. They read the
 * plan grid's labels, prices and backgrounds and the screen's cost and days-left fields. The pay
 * test sets the all-files storage app-op on the shadow AppOpsManager and reads the toast that
 * PayConfig shows. VIP state lives in four places (VIPFileUtil, the "vip_deadline" preference, a
 * file under the storage path and VIPActivity.openTime), and tearDown clears each so tests do not
 * see one another's VIP.
 */
package com.melvovex.mandala.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.util.UiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private VIPActivity vip;

    /** From the app's start, the main screen's VIP control opens the VIP screen. */
    private GridView open() {
        MainActivity main = AppStart.toMain();
        // startVIP is called directly with the VIP root view, as a click on it would.
        main.startVIP(main.findViewById(R.id.draw_vip_root));
        // VIPActivity is built from the intent main started and stored in vip for the assertions.
        vip = Robolectric.buildActivity(VIPActivity.class, AppStart.next(main)).setup().get();
        return vip.findViewById(R.id.vip_type_grid);
    }

    private static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    private static String item(GridView grid, int pos, int id) {
        return text(grid.getChildAt(pos).findViewById(id));
    }

    private static int bg(GridView grid, int pos) {
        // getCreatedFromResId gives the drawable resource a background came from, so selection is
        // checked without comparing pixels.
        return shadowOf(grid.getChildAt(pos).findViewById(R.id.vip_root).getBackground()).getCreatedFromResId();
    }

    @After
    public void tearDown() {
        VIPFileUtil.clear();
        MyApp.mSettings.edit().remove("vip_deadline").commit();
        new File(UiUtil.getSdPath(MyApp.mContext), ".arvfile_man").delete();
        // openTime is static and survives between tests, hence the reset to -1.
        VIPActivity.openTime = -1;
    }

    @Test
    public void opensWithNoDaysLeftAndFourPlans() {
        GridView grid = open();
        assertEquals("0天", text(vip.findViewById(R.id.vip_last_time)));
        assertEquals(4, grid.getChildCount());
        assertEquals("永久会员 12个月 1个月 7天", item(grid, 0, R.id.vip_item_time) + " " + item(grid, 1, R.id.vip_item_time)
                + " " + item(grid, 2, R.id.vip_item_time) + " " + item(grid, 3, R.id.vip_item_time));
        // The first plan's price is also the shown cost, so that plan starts out selected.
        assertEquals("16.9", item(grid, 0, R.id.vip_item_pay));
        assertEquals("16.9", text(vip.findViewById(R.id.vip_cost)));
    }

    @Test
    public void tappedPlanIsMarkedAndPriced() {
        GridView grid = open();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The main looper runs one second before the cost is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9.8", text(vip.findViewById(R.id.vip_cost)));
        assertEquals(R.drawable.shape_vip_select_bg, bg(grid, 2));
        assertEquals(R.drawable.shape_vip_bg, bg(grid, 0));
    }

    @Test
    public void payAsksForStorageThenStandInAnswersUnpaid() {
        GridView grid = open();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // MODE_IGNORED leaves all-files storage access ungranted.
        storageAccess(AppOpsManager.MODE_IGNORED);
        vip.findViewById(R.id.pay_root).performClick();
        // No toast yet: without storage access no order reaches PayConfig.
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(vip.getString(R.string.permission_str3), text(dialog.findViewById(R.id.main_text)));
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, AppStart.next(vip).getAction());
        // Allowed in Settings, back on the VIP screen the user pays again.
        storageAccess(AppOpsManager.MODE_ALLOWED);
        vip.findViewById(R.id.pay_root).performClick();
        // PayConfig.sendUfdoder turns the fen amount into yuan with movePointLeft(2), e.g. "1490"
        // becomes "14.90", so the 12-month plan's order here was 1490 fen.
        assertEquals("支付未完成（14.90元），会员未开通", ShadowToast.getTextOfLatestToast());
        // An unpaid answer leaves VIP closed and the days-left field unchanged.
        assertFalse(VIPFileUtil.get().isVip());
        assertEquals("0天", text(vip.findViewById(R.id.vip_last_time)));
    }

    private void storageAccess(int mode) {
        // permissionToOp maps the permission to its app-op name, and the mode is set for this
        // app's uid and package, which the VIP screen's check reads.
        shadowOf(vip.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.permissionToOp(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE), vip.getApplicationInfo().uid, vip.getPackageName(), mode);
    }

    @Test
    public void openedVipShowsDaysLeft() {
        // VIP is opened before the screen is built, so the days-left label reads one day from the
        // start.
        VIPFileUtil.get().openVip(VIPFileUtil.TIME_DITANCE);
        open();
        assertEquals("1天", text(vip.findViewById(R.id.vip_last_time)));
    }
}
