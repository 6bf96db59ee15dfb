/*
 * Keeps screen-sized ARGB_8888 bitmaps under string keys through soft references, so the garbage
 * collector may reclaim them under memory pressure and getBitmap recreates a blank one on the next
 * request. Each stored soft reference is registered with a shared ReferenceQueue, which cleanCache
 * drains to drop the keys of reclaimed entries, and clearCache empties the whole map. Helpers
 * decode resources and files with purgeable options, and getShareBitmap loads a downsampled copy
 * for sharing. Out-of-memory errors during creation or decoding are caught and logged, and after a
 * collection request the method returns null. getSdPath picks the external Downloads files
 * directory or the internal cache directory.
 */
package com.melvovex.mandala.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class BitmapCache {
    private final static String TAG = "BitmapCache";
    private final static int ALPHA = 30; // 灰度图的 alpha 值
    /**
     * Maps each key to a soft reference holding its bitmap, so a lookup that finds the key can
     * still get null once the referent has been cleared.
     */
    private WeakHashMap<String, mSoftRef> hashref = new WeakHashMap<String, mSoftRef>();
    /**
     * Receives each mSoftRef after the collector clears it, so cleanCache can map it back to the
     * key to remove.
     */
    private ReferenceQueue<Bitmap> rq = new ReferenceQueue<Bitmap>();
    static BitmapCache cache;

    private BitmapCache() {
        super();
    }

    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static BitmapCache getInstance() {
        if (cache == null) {
            cache = new BitmapCache();
        }
        return cache;
    }

    /**
     * 添加缓存
     */
    public void addCacheBitmap(Bitmap bitmap, String KEY) {
        // Dropping the old entry first leaves the new soft reference as the only one for the key.
        removeKey(KEY); // 已有的该张图移除
        // Registering with rq lets cleanCache find and remove this key once the bitmap is
        // reclaimed.
        mSoftRef ref = new BitmapCache.mSoftRef(bitmap, rq, KEY);
        hashref.put(KEY, ref);
    }

    /**
     * 删除KEY
     */
    public void removeKey(String KEY) {
        if (hashref.containsKey(KEY)) {
            hashref.remove(KEY);
        }
    }

    /**
     * 获取缓存图片，不存在时新建并缓存
     *
     * @return can be null
     */
    public Bitmap getBitmap(String KEY, int screenw, int screenh) {
        Bitmap bmp = null;
        try {
            // A present key may still yield null here when its soft reference has been cleared,
            // and that case falls through to recreation below.
            if (hashref.containsKey(KEY)) {
                bmp = hashref.get(KEY).get();
            }
            if (!UiUtil.isBmpNotNull(bmp)) {
                if ("garymap".equals(KEY)) {
                    // The new array starts as all zeros, so each pixel becomes (30 << 24) | 0, a
                    // black pixel with alpha 30 out of 255, which gives a faint translucent layer.
                    int[] bmpData = new int[screenw * screenh];
                    for (int i = 0; i < bmpData.length; i++) {
                        bmpData[i] = (ALPHA << 24) | (bmpData[i] & 0x00ffffff);
                    }
                    bmp = Bitmap.createBitmap(bmpData, screenw, screenh, Bitmap.Config.ARGB_8888);
                } else {
                    bmp = Bitmap.createBitmap(screenw, screenh, Bitmap.Config.ARGB_8888);
                }
                // Later calls with this key return this bitmap whatever width and height they
                // pass, as long as it has not been reclaimed.
                addCacheBitmap(bmp, KEY);
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "getBitmap(String key, int screenw, int screenh)");
            e.printStackTrace();
            System.gc();
            UiUtil.clearBmp(bmp);
            return null;
        }

        return bmp;
    }

    /**
     * Creates an uncached bitmap; an out-of-memory error is printed and the method returns null.
     */
    public Bitmap getBitmap(int screenw, int screenh) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(screenw, screenh, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 清除已被系统回收的缓存软引用
     */
    private void cleanCache() {
        mSoftRef ref = null;
        // Drains every reference the collector has enqueued so far and removes its key from the
        // map.
        while ((ref = (mSoftRef) rq.poll()) != null) {
            hashref.remove(ref.KEY);
        }
    }

    /**
     * 清除所有缓存及引用
     */
    public void clearCache() {
        // Stale keys are drained first, and then every remaining entry is dropped before
        // collection and finalization are requested.
        cleanCache();
        hashref.clear();
        System.gc();
        System.runFinalization();
    }

    private class mSoftRef extends SoftReference<Bitmap> {
        private String KEY = "";

        public mSoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
            super(bmp, q);
            KEY = key;
        }
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread, storage is treated as removable, so getSdPath then depends on the
        // mount state alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    // Returns the app's external download directory,
    // but if not mounted, falls back on internal storage.
    public String getSdPath(Context context) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external files dir
        // otherwise use internal cache dir, as also when the external one can't be had
        final File externalDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable() ? context
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        // getExternalFilesDir can return null; that case and an unmounted removable card both fall
        // back to the internal cache directory.
        final String cachePath = externalDir != null ? externalDir.getAbsolutePath()
                : context.getCacheDir().getAbsolutePath();

        return cachePath;
    }

    /**
     * @return can be null
     */
    private Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            final TypedValue value = new TypedValue();
            is = res.openRawResource(resId, value);
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // Targets the density that openRawResource reported for the resource in value.
            opts.inTargetDensity = value.density;

            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, opts);

        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError decodeResource");
            e.printStackTrace();

            System.gc();
            UiUtil.clearBmp(bitmap);
            return null;
        }
        // Closes the raw resource stream after a normal decode; a failure to close is only
        // printed.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * @return can be null
     */
    private Bitmap decodeFile(String pathName) {

        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            // Returns the full-size decode, or null when BitmapFactory cannot decode the file.
            bitmap = BitmapFactory.decodeFile(pathName, opts);

        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError decodeFile");
            e.printStackTrace();
            System.gc();
            UiUtil.clearBmp(bitmap);
            return null;

        }
        return bitmap;
    }

    /**
     * 获取用于分享的缩小图片（inSampleSize 为 4）
     *
     * @return can be null
     */
    public Bitmap getShareBitmap(String pathName) {
        Bitmap bitmap = null;

        // A missing file is logged and returns null before any decoding is attempted.
        if (!new File(pathName).exists()) {
            Log.e(TAG, "getShareBitmap file not exists " + pathName);
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true; // 获取图片大小而不分配内存
            // This pass only fills the outWidth and outHeight fields of the options and allocates
            // no pixels.
            BitmapFactory.decodeFile(pathName, opts);

            opts.inPurgeable = true; // indicate that the pixels may be
            // purged if needed to store other memory.
            opts.inInputShareable = true; // 表示系统内存不足时可以被回收。
            // Each side is divided by four, so a 4000x3000 image decodes to about 1000x750, a
            // sixteenth of the pixels.
            opts.inSampleSize = 4;
            opts.inJustDecodeBounds = false; // 如果设置了为True，也就是获取图片大小而不分配内存了。
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            UiUtil.clearBmp(bitmap);
            Log.e(TAG, "getShareBitmap OutOfMemoryError-- " + pathName);
        }
        // Null when the file cannot be decoded or memory runs out.
        return bitmap;
    }
}
