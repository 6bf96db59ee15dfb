/*
 * Shows a list of recommended apps read from a JSON file that is downloaded into the cache
 * directory and reused for up to twelve hours. onCreate reads the own package name and channel
 * name first, then builds the list view, then either parses the cached file or downloads a fresh
 * copy. Parsing fills beanList, which the adapter reads directly, so notifyDataSetChanged must
 * follow each parse. Each row's button opens the app if it is installed, or otherwise opens a
 * download link picked by channel name.
 */
package com.melvovex.mandala.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.R;
import com.melvovex.mandala.util.DownloadUtil;
import com.melvovex.mandala.util.UiUtil;
import com.melvovex.mandala.view.CommonProgressView;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppRecommend extends BaseActivity {

    private ListView app_recommend;
    private MyAdapter myAdapter;
    /**
     * The leading dot keeps the cached JSON a hidden file; the same name is used for both download
     * and reuse.
     */
    private static final String fileName = ".app_file";
    private File recommendFile;
    /**
     * Preference key holding the wall-clock time in milliseconds of the last successful download.
     */
    public static final String RECOMMEND_DOWN_TIME = "recommend_downtime";
    /**
     * 1000 * 60 * 60 * 24 / 2 = 43,200,000 ms, which is twelve hours.
     */
    public static final long HALF_DAY = 1000 * 60L * 60 * 24 / 2;
    private SharedPreferences mSettings;
    private String channelName;
    private String appPackage;
    /**
     * Filled only by getAppRecommend and read by MyAdapter by index. Entries are appended, never
     * cleared.
     */
    private ArrayList<AppRecommendBean> beanList = new ArrayList<>();
    private static final String FILE_URL = "https://img.sample-host.example/apprecommend/apprecommend.json";
    private String rootPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend_layout);
        // The order matters: appPackage must be set before initData, because parsing filters
        // entries against it.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        appPackage = getAppPackage(this);
        channelName = UiUtil.getChannelName(this);
        initView();
        initData();
    }

    private void initData() {
        rootPath = getCacheDir().getAbsolutePath();
        recommendFile = new File(rootPath, fileName);
        // Defaults to 0 when nothing was ever downloaded, so the first run always takes the
        // download branch.
        long lastDownTime = mSettings.getLong(RECOMMEND_DOWN_TIME, 0l);
        // Example: with a download at 9:00, opening at 14:00 (5 h) reuses the file, while opening
        // at 22:00 (13 h) downloads again. A deleted file also forces a download whatever the
        // stored time.
        if (recommendFile.exists() && System.currentTimeMillis() - lastDownTime < HALF_DAY) {
            getAppRecommend(recommendFile);
            myAdapter.notifyDataSetChanged();
        } else {
            downloadJson();
        }
    }

    private void initView() {
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        app_recommend = findViewById(R.id.app_recommend);
        myAdapter = new MyAdapter();
        app_recommend.setAdapter(myAdapter);
    }

    public void downloadJson() {
        CommonProgressView.showProgressDialog(this, handler, R.string.loading);
        new DownloadUtil().download(FILE_URL, rootPath, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("xcf", "------onDownloadSuccess-----");
                // The timestamp is stored before parsing, so a file that later fails to parse is
                // still dated. Its deletion at parse time makes the exists check fail and forces a
                // new download.
                mSettings.edit().putLong(RECOMMEND_DOWN_TIME, System.currentTimeMillis()).commit();
                // View.post runs the parse and the adapter refresh on the UI thread, where list
                // adapters must be changed.
                app_recommend.post(new Runnable() {
                    @Override
                    public void run() {
                        getAppRecommend(file);
                        if (myAdapter != null) {
                            CommonProgressView.dismissProgressDialog();
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.i("xcf", "------onDownloadFailed-----");
                // On failure the dialog is only dismissed and the list stays as it was, empty on
                // first run.
                app_recommend.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressView.dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Expects a top-level object whose "app" key holds an array of app objects. Other top-level
     * keys are not consumed here.
     */
    public void getAppRecommend(File file) {
        FileInputStream in = null;
        JsonReader reader = null;
        try {
            in = new FileInputStream(file);
            reader = new JsonReader(new BufferedReader(new InputStreamReader(in, "utf-8")));
            reader.beginObject(); // 开始解析
            while (reader.hasNext()) {
                String tagName = reader.nextName(); // 获取标签
                if ("app".equals(tagName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AppRecommendBean bean = readAppBean(reader);
                        // An entry is kept only when the own package name is known, the entry is
                        // not this app itself, and its alternate store URL is non-empty and
                        // contains the literal substring. If appPackage is empty, no entry is
                        // added.
                        if (!UiUtil.isStringNull(appPackage) && !appPackage.equals(bean.appPackage) && !UiUtil.isStringNull(bean.appDownUrl_HW) && bean.appDownUrl_HW.contains("appgallery")) {
                            beanList.add(bean);
                        }
                    }
                    reader.endArray();
                }
            }
            reader.endObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A malformed or unreadable file is deleted so the next visit downloads it again
            // instead of failing on the same cache.
            file.delete();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                // Both are closed separately because either may be null depending on where
                // construction failed.
                if (in != null) in.close();
                if (reader != null) reader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        Log.i("xcf", "---------------beanlist:" + beanList + "size:" + beanList.size());
    }

    /**
     * Reads one app object field by field. Unknown keys are skipped so extra fields do not break
     * parsing. On an IOException the partly filled bean is still returned and may have null
     * fields.
     */
    private AppRecommendBean readAppBean(JsonReader reader) {
        AppRecommendBean bean = new AppRecommendBean();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String tagName = reader.nextName();
                if ("appicon".equals(tagName)) {
                    bean.appIcon = reader.nextString();
                } else if ("appname".equals(tagName)) {
                    bean.appName = reader.nextString();
                } else if ("apppackage".equals(tagName)) {
                    bean.appPackage = reader.nextString();
                } else if ("appshort".equals(tagName)) {
                    bean.appShortIntroduce = reader.nextString();
                } else if ("appintroduce".equals(tagName)) {
                    bean.appIntroduce = reader.nextString();
                } else if ("appurl".equals(tagName)) {
                    bean.appDownUrl = reader.nextString();
                } else if ("appurl_hw".equals(tagName)) {
                    bean.appDownUrl_HW = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private String getAppPackage(Context context) {
        // Stays empty if the lookup throws, which makes the filter in getAppRecommend reject every
        // entry.
        String pkName = "";
        try {
            pkName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }
        return pkName;
    }

    /**
     * Reports an app as installed when the package manager finds info for the name. A
     * NameNotFoundException leaves packageInfo null and yields false.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scans every installed package for an exact name match. Null or empty names and an empty
     * package list give false.
     */
    private boolean checkAppInstalled(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        List<PackageInfo> info = pm.getInstalledPackages(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }

        return false;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int i) {
            return beanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated only when no recycled view is passed
         * in, and the holder is kept as its tag to avoid repeated findViewById calls.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View layout = null;
            MyHolder holder = null;
            if (view == null) {
                holder = new MyHolder();
                layout = LayoutInflater.from(AppRecommend.this).inflate(R.layout.app_recommend_item, null);
                holder.iv = layout.findViewById(R.id.app_icon);
                holder.tv = layout.findViewById(R.id.app_text);
                holder.btn = layout.findViewById(R.id.app_btn);
                layout.setTag(holder);
            } else {
                layout = view;
                holder = (MyHolder) view.getTag();
            }

            // Glide loads the icon URL asynchronously into the recycled image view, replacing
            // whatever that row showed before.
            Glide.with(AppRecommend.this).load(beanList.get(i).appIcon).into(holder.iv);

            holder.tv.setText("        " + beanList.get(i).appIntroduce);
            // The listener is set again on every bind because recycled rows would otherwise keep a
            // click handler for a different position.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPackInfo(beanList.get(i).appPackage)) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(beanList.get(i).appPackage);
                        startActivity(intent);
                    } else {
                        try {
                            // The alternate store URL is used only when the channel name is
                            // non-empty and equals the literal. Every other case, including a null
                            // channel, uses the generic appurl.
                            Uri uri = !UiUtil.isStringNull(channelName) ? "huawei".equals(channelName) ? Uri.parse(beanList.get(i).appDownUrl_HW) : Uri.parse(beanList.get(i).appDownUrl) : Uri.parse(beanList.get(i).appDownUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Reached when startActivity or Uri.parse throws, for example when no
                            // activity can handle the link.
                            Toast.makeText(AppRecommend.this, "请确认你的手机安装了浏览器", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            });

            return layout;
        }

        class MyHolder {
            private TextView tv;
            private ImageView iv;
            private TextView btn;
        }
    }

    class AppRecommendBean {
        String appIcon;
        String appName;
        String appShortIntroduce;
        String appIntroduce;
        String appDownUrl;
        String appDownUrl_HW;
        String appPackage;

    }

    /**
     * Returns the external storage root when it is mounted or not removable, and the internal
     * cache directory otherwise.
     */
    public String getSdPath(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }

    public static boolean isExternalStorageRemovable() {
        // Platforms below API 9 have no such query, so external storage is treated as removable
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return Environment.isExternalStorageRemovable();
        return true;
    }

    /**
     * Passed to showProgressDialog; it closes the loading dialog when a message with PROGRESS_KEY
     * arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonProgressView.PROGRESS_KEY) {
                CommonProgressView.dismissProgressDialog();
            }
        }
    };

}
