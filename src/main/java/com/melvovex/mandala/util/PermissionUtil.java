/*
 * Checks runtime permissions and asks for missing ones, with storage write access on API 30 and
 * later handled through the all-files-access setting instead of a runtime grant. initPermission
 * tests the permission and, when it is missing, shows a two-button dialog whose confirm button
 * calls req to start the matching request. Results arrive later in the Activity callbacks, where
 * hasAllPermissionsGranted can read runtime results. Every Context passed to a request must be an
 * Activity, because it is cast to one.
 */
package com.melvovex.mandala.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvovex.mandala.R;
import com.melvovex.mandala.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Request code for the all-files-access settings screen, used in place of the caller's code on
     * that path, so onActivityResult has to check for this value.
     */
    public static final int MANAGE_REQUEST_CODE = 1000;

    public static void showPermissionDialog(final Context context, int pre_id, final String permission, final int requestCode) {
        final CommonDialog dialog = new CommonDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.two_button_dialog, null);
        Button confirm = view.findViewById(R.id.confirm_button);
        View cancel = view.findViewById(R.id.cancel_button);
        TextView textView = view.findViewById(R.id.main_text);
        // pre_id is a string resource id shown as the dialog message.
        textView.setText(pre_id);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before req, so it is gone when the settings screen or
                // system prompt opens.
                dialog.dismiss();
                req(context, permission, requestCode);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static boolean initPermission(Context context, int permissionPre, String permission, int requestCode) {
        // This test must match the one in req, so that the dialog leads to the kind of request it
        // checked for. A false result only means the dialog is showing; the user's choice reaches
        // the Activity later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog(context, permissionPre, permission, requestCode);
                return false;
            }
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog(context, permissionPre, permission, requestCode);
                return false;
            }
            return true;
        }
    }

    private static void req(Context context, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package: URI opens the settings page for this app only.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, MANAGE_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only PERMISSION_DENIED entries fail the check, so an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests only the permissions not yet held, in one batch with request code 0. False means a
     * request was started; true means all were already held or the array was empty.
     */
    public static boolean checkAndRequestPermission(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        if (list.size() != 0) {
            String[] strs = new String[list.size()];
            list.toArray(strs);
            ActivityCompat.requestPermissions((Activity) context, strs, 0);
            return false;
        }
        return true;
    }
}
