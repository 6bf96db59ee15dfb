/*
 * Static helpers shared by the app's screens: creating, copying, scaling and saving bitmaps,
 * building image file names and paths, consent text with two tappable links, runtime permission
 * checks, time checks against fixed dates, and dp/px conversion. The class keeps no state of its
 * own, and some methods reach the application context through MyApp's static field. Several bitmap
 * helpers return null on failure instead of throwing, so callers must check their results. copy,
 * zoomBitmap and saveBitmap can recycle the bitmap they are given, after which it must not be
 * drawn.
 */
package com.melvovex.mandala.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.ui.SimpleWebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UiUtil {
    /**
     * Raw API level numbers of Android Nougat and KitKat.
     */
    public static final int NOUGAT_LEVEL = 24;
    public static final int KITKAT_LEVEL = 19;

    public static String getPhotoFilePath(Context context) {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names look like IMG_ followed by an eight-digit date,
        // an underscore and a six-digit time. Two calls within the same second return the same
        // path.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // The share folder under the BitmapCache path is created if missing before the full file
        // path is returned.
        StringBuffer buffer = new StringBuffer(BitmapCache.getInstance().getSdPath(context) + "/" + "mandala" + "/" + "share" + "/");
        File file = new File(buffer.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return buffer.append(format.format(date)).append(".jpg").toString();
    }

    public static boolean isTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        // Only the first running task is read. The result is true when its top activity's class
        // name contains the context's class name, so the context should be the Activity being
        // compared.
        ComponentName cn = taskInfo.get(0).topActivity;
        return cn.getClassName().contains((context.getClass().getName()));
    }

    public static boolean isMoreTwoDay() {
        // One channel value read from meta-data always gets false. Any other channel gets true
        // once the current time passes the later of the two fixed dates, because now minus first >
        // later minus first is the same test as now > later.
        if ("huawei".equals(getChannelName(MyApp.mContext))) {
            return false;
        } else {
            return System.currentTimeMillis() - getMinus("2024-3-25") > getMinus("2024-3-28") - getMinus("2024-3-25");
        }
    }

    public static boolean isMoreTwoDayForApprec() {
        // Same elapsed-time test as isMoreTwoDay, with another pair of fixed dates and no channel
        // exception.
        return System.currentTimeMillis() - getMinus("2022-3-29") > getMinus("2022-4-2") - getMinus("2022-3-29");
    }

    public static void setTextClick(final Context context, TextView textview) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        // The links sit at fixed character offsets in this string resource, so any change to its
        // text must keep the two link titles at characters 76 to 81 and 83 to 88.
        spanStr.append(context.getString(R.string.protoco_secret_content));
        // 用户协议点击
        ClickableSpan clickhuawei = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentQQ = new Intent(context, SimpleWebView.class);
                intentQQ.putExtra("url", "http://docs-host.example/ql/mandala_user_huawei.html");
                context.startActivity(intentQQ);
            }

            // Not calling super leaves out the default link color and underline; the color comes
            // from the ForegroundColorSpan added below.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 隐私政策点击
        ClickableSpan clickhuawei_secret = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentQQ_secret = new Intent(context, SimpleWebView.class);
                intentQQ_secret.putExtra("url", "http://docs-host.example/ql/mandala_secret_huawei.html");
                context.startActivity(intentQQ_secret);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // End offsets are exclusive, so each span covers six characters.
        spanStr.setSpan(clickhuawei, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickhuawei_secret, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(spanStr);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#d83004"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#d83004"));

        spanStr.setSpan(colorSpan, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan2, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpan onClick methods. The second
        // setText shows the builder carrying both the click spans and the color spans.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setText(spanStr);
    }

    private static long getMinus(String str) {
        // Parses in the default time zone to midnight of that day; month and day need not be
        // zero-padded, as in the inputs above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    // 获取渠道名字
    public static String getChannelName(Context ctx) {
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // String.valueOf turns a missing key into the text "null". The method
                        // returns a real null only when there is no meta-data or the lookup
                        // throws.
                        channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    // 动态获取权限
    public static void initPermission(Context con, String permission) {
        // Requests with code 0 only when the permission is not yet held and returns nothing, so
        // the outcome is known only from the Activity callback. The context must be an Activity.
        if (ContextCompat.checkSelfPermission(con, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) con, new String[]{permission}, 0);
        }
    }

    // 动态获取权限
    public static boolean checkAndRequestPermission(Context context, String[] permissions) {
        // Works like PermissionUtil.checkAndRequestPermission: only missing permissions are
        // requested, in one batch with code 0. False means a request was started; true means all
        // were held or the array was empty.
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

    // 判断是否有权限
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array returns true; only PERMISSION_DENIED entries fail.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    public static void setBottomText(final Context context, TextView textView, boolean isNeedColor) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        // In this text, characters 11 to 16 are the first bracketed title, brackets included, and
        // 18 to 23 are the second. The span offsets 11 to 17 and 18 to 24 below depend on this
        // exact string.
        spanStr.append("使用此应用即表示已同意《用户协议》和《隐私政策》");
        // 用户协议点击
        ClickableSpan clickhuawei = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentQQ = new Intent(context, SimpleWebView.class);
                intentQQ.putExtra("url", "http://docs-host.example/ql/mandala_user_huawei.html");
                context.startActivity(intentQQ);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 隐私政策点击
        ClickableSpan clickhuawei_secret = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentQQ_secret = new Intent(context, SimpleWebView.class);
                intentQQ_secret.putExtra("url", "http://docs-host.example/ql/mandala_secret_huawei.html");
                context.startActivity(intentQQ_secret);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };
        spanStr.setSpan(clickhuawei, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickhuawei_secret, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);

        ForegroundColorSpan colorSpan;
        ForegroundColorSpan colorSpan2;
        // isNeedColor picks which of two fixed colors both links get.
        if (isNeedColor){
            colorSpan = new ForegroundColorSpan(Color.parseColor("#d19a12"));
            colorSpan2 = new ForegroundColorSpan(Color.parseColor("#d19a12"));
        } else {
            colorSpan = new ForegroundColorSpan(Color.parseColor("#fbf1be"));
            colorSpan2 = new ForegroundColorSpan(Color.parseColor("#fbf1be"));
        }
        spanStr.setSpan(colorSpan, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan2, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanStr);
    }

    public static String createDraftName(Context context) {
        StringBuffer buffer = new StringBuffer();
        // The name is the localized draft title, the 14-digit time stamp from formatDate, and
        // .png. Names with the same title therefore sort by creation time.
        buffer.append(context.getString(R.string.draft_title_str))
                .append(formatDate(System.currentTimeMillis()))
                .append(".png");
        return buffer.toString();
    }

    /**
     * Toast Info
     *
     * @param context
     * @param strId
     */
    public static void showToast(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();

    }

    /**
     * copy bitmap to another bitmap
     *
     * @param context
     * @param src
     * @param recycleSrc
     * @return new Bitmap instance
     */
    public static Bitmap copy(Context context, Bitmap src, boolean recycleSrc) {
        Bitmap bitmap = null;
        // A null or recycled source returns null without touching any file.
        if (src == null || src.isRecycled()) {
            return null;
        }
        RandomAccessFile memFile = null;
        try {
            String cacheDir = context.getCacheDir().getAbsolutePath();
            // The pixels pass through a memory-mapped file in the cache directory. With recycleSrc
            // set, the source is freed before the copy is allocated, so both need not be in memory
            // together.
            File file = new File(cacheDir + "/tmp.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            memFile = new RandomAccessFile(file, "rw");
            int width = src.getWidth();
            int height = src.getHeight();
            FileChannel channel = memFile.getChannel();
            // Four bytes per pixel, as in ARGB_8888; for example, a 100x50 bitmap maps 20000
            // bytes.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    src.getWidth() * src.getHeight() * 4);
            src.copyPixelsToBuffer(buffer);
            if (recycleSrc) {
                src.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // copyPixelsToBuffer left the position at the end of the data, so it is reset to read
            // back from the first pixel.
            buffer.position(0);
            bitmap.copyPixelsFromBuffer(buffer);
            channel.close();
            memFile.close();
        } catch (Exception e) {
            // Any failure returns null. If recycleSrc was set, the source may already be recycled
            // by then.
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
        } catch (OutOfMemoryError error) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
        } finally {
            // Closing the file closes its channel too, on the error paths as well.
            if (memFile != null) {
                try {
                    memFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * get a bitmap form resid
     *
     * @param resId
     * @param screenW
     * @param screenH
     * @return
     */
    public static Bitmap getResBitmap(int resId, int screenW, int screenH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are decoded. This call
        // therefore returns null, which is also what the method returns if the second decode
        // fails.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApp.mContext.getResources(), resId, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // The sample size divides the shorter side by the matching screen size and rounds up. A
        // 3000x4000 portrait image with screenW 1000 gives 3; a 4000x3000 landscape image with
        // screenH 1200 gives ceil(2.5) = 3.
        if (outWidth > outHeight) {
            options.inSampleSize = (int) Math.ceil((float) outHeight / screenH);
        } else {
            options.inSampleSize = (int) Math.ceil((float) outWidth / screenW);
        }
        options.inJustDecodeBounds = false;

        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // Mutable, so a Canvas can draw on the decoded bitmap.
        options.inMutable = true;

        try {
            return BitmapFactory.decodeResource(MyApp.mContext.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales uniformly by w / width. When the image is taller than the box ratio, hh skips half
     * the surplus source height at the top and as much is left out at the bottom. For example, a 200x400 image into 100x100 gives scale 0.5 and hh
     * = (400 - 200) / 2 = 100.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Every branch ends with this same uniform scale, so the output is about w wide and only
        // the crop height differs.
        float scaleWidth = ((float) w / width);

        float ww = 0;
        float hh = 0;

        float boxscale = h * 1.0F / w;
        float imagescale = height * 1.0F / width;
        // A wider image is not cropped and comes out shorter than h: 400x200 into 100x100 gives
        // scale 0.25 and a 100x50 result.
        if (imagescale < boxscale) {  // 如果bitmap的宽高比小于目标,则按宽缩放
            ww = 0;
            scaleWidth = (float) w / width;
        } else if (imagescale > boxscale) { // 如果bitmap的宽高比大于目标,则按宽缩放
            scaleWidth = (float) w / width;
            // This is integer math: for 200x401 into 100x100, h * width / w is 200 and hh is 201 /
            // 2 = 100. So 201 source rows are kept, and the odd row stays at the bottom.
            hh = (height - h * width / w) / 2;
        } else {//铺满
            scaleWidth = (float) w / width;
        }

        matrix.postScale(scaleWidth, scaleWidth);

        try {
            Bitmap bm = Bitmap.createBitmap(bitmap, (int) ww, (int) hh, (int) (width - ww), (int) (height - 2 * hh), matrix, true);
            // createBitmap can hand back the source itself when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (!bm.equals(bitmap)) {
                clearBmp(bitmap);
            }
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * format the specify time
     *
     * @param ctime
     * @return
     */
    public static String formatDate(long ctime) {
        // Creates a new formatter on each call, in the default time zone, giving 14 digits from
        // year to second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(ctime));
    }

    /**
     * Judge the bitmap whether is exist or not
     *
     * @param src
     * @return
     */
    public static boolean isBitmapNotNull(Bitmap src) {
        boolean ret = false;
        // True only for a non-null bitmap that has not been recycled; isBmpNotNull below does the
        // same test.
        if (src != null && !src.isRecycled()) {
            ret = true;
        }
        return ret;
    }

    /**
     * create a new bitmap
     *
     * @param width
     * @param height
     * @param color
     * @return
     */
    public static Bitmap getBitmap(int width, int height, int color) {
        // Returns null when the ARGB_8888 allocation runs out of memory; otherwise every pixel is
        // filled with color.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        } catch (OutOfMemoryError error) {
            bitmap = null;
            error.printStackTrace();
        }
        return bitmap;
    }

    /**
     * get SDCARD location on this device
     *
     * @param con
     * @return
     */
    public static String getSdPath(Context con) {
        // Uses the app's external Downloads directory when storage is mounted or not removable,
        // and the internal cache directory otherwise or when that directory can't be had.
        File externalDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable() ?
                con.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        return externalDir != null ? externalDir.getAbsolutePath() :
                con.getCacheDir().getAbsolutePath();
    }

    /**
     * save a bitmap to local directory
     *
     * @param con
     * @param bmp
     * @param fileName
     */
    public static int saveBitmap(Context con, Bitmap bmp, String fileName) {
        StringBuffer buffer = new StringBuffer();
        // Constant.mandalaPath is appended directly to an absolute path that has no trailing
        // separator, so it needs its own leading separator to name a subfolder.
        buffer.append(getSdPath(con)).append(Constant.mandalaPath);
        FileUtil.mkDirs(buffer.toString());
        // Saves as PNG and keeps the bitmap. PNG is lossless, so the quality of 100 has no effect.
        return saveBitmap(con, bmp, buffer.toString(), fileName,
                Bitmap.CompressFormat.PNG, 100, false);
    }

    /**
     * Save a bitmap to specify directory
     *
     * @param con
     * @param bmp
     * @param fileName
     * @param format
     * @param quality
     */

    public static int saveBitmap(Context con, Bitmap bmp, String dirName, String fileName, Bitmap.CompressFormat format, int quality, boolean autoClear) {
        File file = new File(dirName, fileName);
        // Return codes: 3 when compress reports success; 1 or 2, after a toast, when the file
        // can't be created for lack of permission or space; 0 when compress fails or the file
        // can't be created for another reason.
        int errorCode = 0;
        // Any existing file with this name is deleted first, so the save replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage().contains("Permission denied")) {
                Toast.makeText(con, R.string.save_failed_pre, Toast.LENGTH_SHORT).show();
                errorCode = 1;
            } else if (e.getMessage().contains("No space")) {
                Toast.makeText(con, R.string.save_failed_space, Toast.LENGTH_SHORT).show();
                errorCode = 2;
            }
            return errorCode;
        }
        BufferedOutputStream bufStream = null;
        try {
            bufStream = new BufferedOutputStream(new FileOutputStream(file));
            if (bmp.compress(format, quality, bufStream)) {
                errorCode = 3;
            }
            bufStream.flush();
            // With autoClear, the bitmap is recycled only after a write that raised no exception,
            // and the caller must not use it afterwards.
            if (autoClear) {
                bmp.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufStream != null) {
                try {
                    bufStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return errorCode;
    }

    /**
     * get the pixels form displaying with dip
     *
     * @param con
     * @param dip
     * @return
     */
    public static int dp2px(Context con, float dip) {
        float density = con.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * get the dip value from pixels
     *
     * @param con
     * @param pixel
     * @return
     */
    public static int px2dp(Context con, float pixel) {
        float density = con.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28px at density 2.75 is about 10.18, giving 10 dp.
        return (int) (pixel / density + 0.5f);
    }

    /**
     * return whether the specify string is empty or not
     *
     * @param str
     * @return
     */
    public static boolean isStringNull(String str) {
        // A string of only whitespace counts as empty.
        return (str == null || str.trim().length() == 0) ? true : false;
    }

    /**
     * return whether the specify list is empty or not
     *
     * @param list
     * @return
     */
    public static boolean isListNull(List list) {
        return (list == null || list.isEmpty()) ? true : false;
    }

    /**
     * clear bitmap off RAM memory
     *
     * @param bitmap
     */
    public static void clearBmp(Bitmap bitmap) {
        // Null and recycled bitmaps are skipped, so repeated calls do nothing after the first.
        if (isBmpNotNull(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * If the bitmap is exists, please use it
     *
     * @param src
     * @return
     */
    public static boolean isBmpNotNull(Bitmap src) {
        boolean ret = false;
        if (src != null && !src.isRecycled()) {
            ret = true;
        }
        return ret;
    }

    /**
     * get the paint object
     *
     * @return
     */
    public static Paint createPaint() {
        // Make a Paint to draw with, with antialias and dither on.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * get the paint object
     *
     * @return
     */
    public static Paint createEffectPaint() {
        // Make a Paint to draw with.
        Paint paint = new Paint();
        // Unlike createPaint, antialias and dither are not set here.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    public static PointF tranPoint(float oriX, float oriY, float scale, float[] offset) {
        PointF point = new PointF();
        // Subtracts the offset and then divides by scale to map a view point into content
        // coordinates; a zero scale skips the division. offset needs at least two entries. With
        // offset (10, 20) and scale 2, the point (110, 60) maps to (50, 20).
        if (scale != 0) {
            point.x = (oriX - offset[0]) / (scale);
            point.y = (oriY - offset[1]) / (scale);
        } else {
            point.x = oriX - offset[0];
            point.y = oriY - offset[1];
        }
        return point;
    }


    public static Bitmap getBitmap(Context context, int vectorDrawableId, float factor) {
        Bitmap bitmap;
        // From API 22, the drawable is rendered at its intrinsic size times factor, truncated:
        // 24x24 with factor 2.3 gives 55x55. On API 21 and lower, the resource is decoded as a
        // raster image and factor is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            int w = (int) (vectorDrawable.getIntrinsicWidth() * factor);
            int h = (int) (vectorDrawable.getIntrinsicHeight() * factor);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole canvas, so the drawable fills the scaled bitmap.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }
}
