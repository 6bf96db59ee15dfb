/*
 * Fetches a URL over HTTP on a new thread and streams the body into dir/fileName, reporting
 * progress, failure or success to the listener. download returns at once. The worker checks the
 * status, creates the folder, copies the body in 4 KB chunks and then closes everything. A failure
 * is reported from the catch block before the streams close. Success is reported only after they
 * are closed and the connection is dropped.
 */
package com.melvovex.mandala.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：在后台线程把 url 保存为 dir/fileName，回调也在该线程里。
 */
public class DownloadUtil {

    public void download(final String url, final String dir, final String fileName, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                HttpURLConnection conn = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status but 200, redirects included, becomes an IOException, so it
                    // reaches onDownloadFailed.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength gives -1 when no length is sent, and that turns off
                    // progress below.
                    long total = conn.getContentLength();
                    new File(dir).mkdirs();
                    is = conn.getInputStream();
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        // 长度未知时不报进度
                        if (total > 0) {
                            // Percent done, worked in long so it does not overflow: 4096 of 8192
                            // bytes gives 4096 * 100 / 8192 = 50.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    os.flush();
                } catch (Exception e) {
                    // The return keeps a failed download from also reporting success.
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) conn.disconnect();
                }
                listener.onDownloadSuccess(file);
            }
        }).start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
