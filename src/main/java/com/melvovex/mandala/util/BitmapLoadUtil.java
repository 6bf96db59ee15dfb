/*
 * Loads image files into bitmaps downsampled toward a requested size or the screen size. A
 * bounds-only decode reads the dimensions first, and the real decode then runs through a file
 * descriptor. Only getBitmap with an explicit width and height reads and fills the static
 * LruCache, which is keyed by path and bounded by pixel bytes. The getBackBitmap variants hand
 * their decode to zoomBitmap, which center-crops to the target aspect ratio, scales to the target
 * size and recycles the source once a new bitmap exists. Errors are printed rather than
 * propagated, and callers get whatever bitmap was assigned before the failure, often null.
 */
package com.melvovex.mandala.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import androidx.collection.LruCache;

import com.melvovex.mandala.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoadUtil {
    private static BitmapLoadUtil bitmapLoadUtil = null;
    /**
     * A capacity of 2 MiB, 2,097,152, counted in bytes through sizeOf below.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 2;
    private static LruCache<String, Bitmap> IMAGE_CACHE = new LruCache<String, Bitmap>(CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes each entry by its pixel bytes: a 512x512 ARGB_8888 bitmap has 2048 row bytes
            // times 512 rows, which is 1,048,576 bytes, so two such entries fill the cache.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        protected Bitmap create(String key) {
            // Defers to the default create, which returns null, so a cache miss yields null and
            // builds no value.
            return super.create(key);
        }
    };

    private BitmapLoadUtil() {
    }

    /**
     * Lazily creates the shared instance; the image cache is static, so it is shared no matter
     * which instance is used.
     */
    public static BitmapLoadUtil get() {
        if (bitmapLoadUtil == null) {
            bitmapLoadUtil = new BitmapLoadUtil();
        }
        return bitmapLoadUtil;
    }

    public Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        if (UiUtil.isStringNull(path)) {
            return null;
        }

        // A cache hit is returned at once, without checking it against the requested size.
        Bitmap bitmap = IMAGE_CACHE.get(path);
        if (UiUtil.isBmpNotNull(bitmap)) {
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so bitmap
        // is still null here.
        bitmap = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        ///根据目标宽高缩放
        int scaleSize = width > height ? (int) Math.ceil(height / (float) reqHeight) : (int) Math.ceil(width / (float) reqWidth);
        // The factor divides the shorter side by its matching target: a 4000x3000 image with
        // reqHeight 750 gives ceil(3000 / 750.0) = 4, and a 3000x4000 image with reqWidth 1000
        // gives 3.
        options.inSampleSize = scaleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // Decodes through the descriptor of an opened stream, and the finally block closes
            // that stream on every path.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            // Any existing entry for the path is removed before the new bitmap is stored, so only
            // the latest decode stays cached; a null decode is never cached.
            if (IMAGE_CACHE.get(path) != null) {
                IMAGE_CACHE.remove(path);
            }
            IMAGE_CACHE.put(path, bitmap);
        }
        return bitmap;
    }

    /**
     * Sizes against the screen dimensions held by MyApp and never uses the cache, so each call
     * decodes the file again.
     */
    public Bitmap getBitmap(String path) {
        if (UiUtil.isStringNull(path)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        ///根据屏幕宽缩放
        int scaleSize = width > height ? (int) Math.ceil(height / (float) MyApp.getmSHeight()) : (int) Math.ceil(width / (float) MyApp.getmSWidth());
        // Uses the rule above with the screen as the target: a 2160x1080 image on a screen 1080
        // high gives ceil(1080 / 1080.0) = 1, which means no downsampling.
        options.inSampleSize = scaleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap getBackBitmap(String path, int reqWidth, int reqHeight) {
        if (UiUtil.isStringNull(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // When either bound comes back as zero, the division rule is skipped and the sample size
        // falls back to 1.
        int scaleSize = (width == 0||height == 0) ? 1 : (width > height ? (int) Math.ceil(height / (float) reqHeight) : (int) Math.ceil(width / (float) reqWidth));
        options.inSampleSize = scaleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            // If the decode returned null, zoomBitmap throws on it and the catch leaves bitmap
            // null. An out-of-memory error inside zoomBitmap instead leaves the uncropped decode
            // as the result.
            bitmap =  zoomBitmap(bitmap, reqWidth, reqHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the whole file at full resolution, with no bounds or sampling pass, and then crops
     * and scales it through zoomBitmap.
     */
    public Bitmap getBackBitmap(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            Log.i("xcf","----------file:"+file+",length:"+file.length());
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            bitmap =  zoomBitmap(bitmap, reqWidth, reqHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    // 按目标宽高比居中裁剪并缩放，src 会被回收
    public static Bitmap zoomBitmap(Bitmap src,int width, int height) {
        Bitmap bitmap = null;
        int w = src.getWidth();
        int h = src.getHeight();
        Log.i("TAG", "zoomBitmap---width:"+w+"---height:"+h);
        float sx = 1, sy = 1;
        float x = 0, y = 0;
        // Source and target ratios are both taken as height over width, and comparing them decides
        // which dimension gets cropped.
        float srcRatio = h * 1F/w;
        float targetRatio = height * 1F/width;

        Matrix matrix=new Matrix();
        // A source wider than the target is scaled by height and cropped at left and right:
        // 1000x500 into 400x400 gives scale 0.8 and x = (1000 - 400 * 500 / 400) / 2 = 250, so the
        // middle 500x500 becomes 400x400.
        if (srcRatio < targetRatio) {
            sx = height * 1F / h;
            sy = sx;
            // The offset is computed in integer arithmetic before it is stored as a float.
            x = (w - width * h / height) / 2;
        }else if (srcRatio >targetRatio){
            sx = width * 1F / w;
            sy = sx;
            y = (h - height * w / width) / 2;
        } else {
            // Equal ratios need no crop, only a uniform scale to the target width.
            sx = width * 1F / w;
            sy = sx;
        }

        matrix.postScale(sx, sy);
        try {
            // The crop window starts at (x, y), spans w - 2x by h - 2y, and is filtered while the
            // matrix scales it.
            bitmap=Bitmap.createBitmap(src, (int) x, (int) y, (int) (w-2*x), (int) (h-2*y), matrix, true);
            // The source is recycled only once a new bitmap exists; on failure src is left
            // intact and null is returned. An identity crop and scale give src itself back.
            if (bitmap != src) {
                UiUtil.clearBmp(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
