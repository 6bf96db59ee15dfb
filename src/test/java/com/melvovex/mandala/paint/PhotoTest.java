/*
 * Robolectric tests for the photo tool: a dialog lists a camera row and a library row, and a photo
 * returned by either is placed as copies on the DrawView and committed through its bottom-right
 * handle. setUp drains the activities the start screen launched for a result, so pick() returns
 * only what the tapped row started, or null when it started nothing. write() produces a solid red
 * PNG of a chosen size, which the tests feed back as the camera's output or the picked file.
 * tearDown clears VIP, the app settings and the static PaintInfo.
 */
package com.melvovex.mandala.paint;

import static com.melvovex.mandala.AppStart.render;
import static com.melvovex.mandala.AppStart.tap;
import static com.melvovex.mandala.AppStart.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.PaintInfo;
import com.melvovex.mandala.ui.MainActivity;
import com.melvovex.mandala.view.DrawView;
import com.melvovex.mandala.vip.VIPActivity;
import com.melvovex.mandala.vip.VIPFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    MainActivity act;
    DrawView dv;
    Dialog list;

    @Before
    public void setUp() throws Exception {
        act = AppStart.toMain();
        dv = (DrawView) ((ViewGroup) act.findViewById(R.id.draw_root)).getChildAt(0);
        while (shadowOf(act).getNextStartedActivityForResult() != null) ; // the start screen's
    }

    @After
    public void tearDown() {
        VIPFileUtil.clear();
        MyApp.mSettings.edit().clear().commit();
        PaintInfo.initPaintInfo();
    }

    /** Opens the photo list and taps a row; gives what was started for a result. */
    private IntentForResult pick(int row) {
        // The dialog is reused while it is still showing, since a row that opens VIP leaves it
        // open.
        if (list == null || !list.isShowing()) {
            tap(act, R.string.tool_photo);
            list = ShadowDialog.getLatestDialog();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) ((ViewGroup) list.findViewById(R.id.common_content)).getChildAt(0);
        // Checks the row's label so that row 0 is the camera and row 1 the library before
        // clicking.
        assertEquals(act.getString(row == 0 ? R.string.note_camera_str : R.string.library_select), ((TextView) lv.getChildAt(row)).getText().toString());
        shadowOf(lv).performItemClick(row);
        return shadowOf(act).getNextStartedActivityForResult();
    }

    private static void write(OutputStream out, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closed here so the data is complete before the app reads it back.
        out.close();
    }

    private void assertPlaced() {
        assertEquals(PaintInfo.MODE_PHOTO, PaintInfo.drawMode);
        assertEquals(PaintInfo.rotateNum, dv.photoPaint.pointList.size());
    }

    @Test
    public void cameraAsksPermissionThenPlacesAndCommitsPhoto() throws Exception {
        VIPFileUtil.get().openVip(VIPFileUtil.TIME_DITANCE);
        // Without camera permission nothing is started; a dialog explains why the permission is
        // needed.
        assertNull(pick(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.permission_reason3), ((TextView) ask.findViewById(R.id.main_text)).getText().toString());
        ask.dismiss();

        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IntentForResult camera = pick(0);
        assertFalse(list.isShowing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent names a content Uri; the test writes a 40 px red PNG there and
        // returns RESULT_OK with no data, so the app must read the photo from its own output Uri.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        write(act.getContentResolver().openOutputStream(out), 40);
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertPlaced();

        // OK, the bottom-right handle where the last drawing put it; a new number of copies keeps it
        render(dv);
        AppStart.copies(act, 6);
        // The photo's first copy sits on the canvas centre, and six copies keep it there.
        assertEquals(new PointF(dv.getCenterX(), dv.getCenterY()), dv.photoPaint.getFirstPoint());
        int steps = dv.unRedoPlugin.undoList.size();
        float x = dv.photoPaint.rightBottomRect.centerX(), y = dv.photoPaint.rightBottomRect.centerY();
        touch(dv, MotionEvent.ACTION_DOWN, x, y);
        touch(dv, MotionEvent.ACTION_UP, x, y);
        // Committing draws the red photo into drawBitmap at the centre and adds exactly one undo
        // step.
        assertEquals(Color.RED, dv.drawBitmap.getPixel(dv.getCenterX(), dv.getCenterY()));
        assertEquals(steps + 1, dv.unRedoPlugin.undoList.size());
    }

    @Test
    public void galleryPlacesPickedFileAndIgnoresCancel() throws Exception {
        VIPFileUtil.get().openVip(VIPFileUtil.TIME_DITANCE);
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        IntentForResult gallery = pick(1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A cancelled result leaves line mode and places nothing.
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PaintInfo.MODE_LINE, PaintInfo.drawMode);
        assertTrue(dv.photoPaint.pointList.isEmpty());

        // as wide as the screen: the size the photo is brought to
        File f = new File(act.getCacheDir(), "picked.png");
        write(new FileOutputStream(f), MyApp.getmSWidth());
        // The picked file comes back as a file Uri in the result's data, unlike the camera path.
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertPlaced();
        // Guide off so the centre pixel shows the photo's red.
        dv.setShowGuide(false);
        assertEquals(Color.RED, render(dv).getPixel(dv.getCenterX(), dv.getCenterY()));
    }


    @Test
    public void withoutVipEitherRowOpensVip() {
        // Both rows are gated by VIP: each starts VIPActivity and the list stays open for another
        // try.
        for (int row = 0; row < 2; row++) {
            assertEquals(VIPActivity.class.getName(), pick(row).intent.getComponent().getClassName());
            assertTrue(list.isShowing());
        }
    }
}
