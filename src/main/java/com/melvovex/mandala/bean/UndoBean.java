/*
 * Snapshot for undo and redo that moves a bitmap out of memory into a PNG file, written by a
 * thread started in the constructor. getBitmap and free both join that thread first, so they block
 * until the write finishes and then read or delete the file. File names are a process-wide counter
 * appended to UnRedoPlugin.undoPath.
 */
package com.melvovex.mandala.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvovex.mandala.plugin.UnRedoPlugin;
import com.melvovex.mandala.util.UiUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UndoBean {
    private String fileCacheName;
    private Bitmap bBitmap;



    private static int unique;

    /**
     * Takes ownership of the bitmap, which is recycled once saved, so the caller must not draw or
     * reuse it after passing it in.
     */
    public UndoBean(Bitmap bBitmap)
    {
        super();
        this.bBitmap = bBitmap;
        // mThread is a field initializer, so it already exists here even though it is declared
        // further down.
        mThread.start();
    }

    /**
     * The counter starts at 0 in each process, so names restart at "1" and can overwrite files
     * left from an earlier run. Synchronized, as save threads of several snapshots may run at once.
     */
    private static synchronized String uniqueFilename()
    {
        unique++;
        return unique+"";
    }

    /**
     * Waits for the save thread, then returns null if the file is gone or decoding fails; errors
     * are only printed.
     */
    public Bitmap getBitmap()
    {
        Bitmap bitmap= null;
        waitForSave();
        if (!UiUtil.isStringNull(fileCacheName))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the full image, not just its size.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(fileCacheName);
                // Decoding reads through the file descriptor of the stream opened above. The
                // finally block closes the stream whether or not decoding works.
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Call this only after the last getBitmap; once the file is deleted, getBitmap returns null.
     */
    public void free()
    {
        waitForSave();
        if (!UiUtil.isStringNull(fileCacheName))
        {
            File file = new File(fileCacheName);
            file.delete();
        }
    }

    /**
     * The join lets the caller see fileCacheName and the file contents written by the save thread.
     * If the wait is interrupted, the flag is restored and this returns without waiting, so the
     * file may not be ready.
     */
    private void waitForSave()
    {
        try
        {
            mThread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    Thread mThread = new Thread() {
        @Override
        public void run()
        {
            saveBitmapData();
        }

    };

    /**
     * Runs only on mThread. The folder is created on first use.
     */
    private void saveBitmapData()
    {
        File folder = new File(UnRedoPlugin.undoPath);
        if (!folder.exists())
        {
            folder.mkdirs();
        }

        BufferedOutputStream bos = null;
        // Produces names such as undoPath + "3" on the third snapshot in this process.
        fileCacheName = UnRedoPlugin.undoPath + uniqueFilename();
        try
        {
            File file = new File(fileCacheName);
            if (!file.exists())
            {
                file.createNewFile();
            }

            bos = new BufferedOutputStream(new FileOutputStream(fileCacheName));

            // A null or unusable bitmap still leaves an empty file, so getBitmap then decodes
            // nothing and returns null.
            if (UiUtil.isBitmapNotNull(bBitmap))
            {
                bBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                // Frees the pixel memory right after writing, so the PNG file is then the only
                // copy.
                bBitmap.recycle();
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
