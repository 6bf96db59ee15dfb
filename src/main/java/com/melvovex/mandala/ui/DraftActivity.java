/*
 * Shows the saved drawings from the app's mandala folder as a grid of thumbnails with names,
 * newest first. On a tap it returns the chosen file's absolute path under the "path" extra with
 * RESULT_OK and closes. initData fills draftList once in onCreate before the adapter is attached.
 * The adapter and the click handler both index that same list, so its order is the order shown.
 */
package com.melvovex.mandala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovex.mandala.BaseActivity;
import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.R;
import com.melvovex.mandala.bean.Constant;
import com.melvovex.mandala.bean.DraftBean;
import com.melvovex.mandala.util.BitmapLoadUtil;
import com.melvovex.mandala.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 草稿箱：列出已保存的画，点击后把路径（"path"）返回给 MainActivity
 */
public class DraftActivity extends BaseActivity {

    private List<DraftBean> draftList = new ArrayList<DraftBean>();
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_layout);
        // Thumbnails are requested at a third of the screen width on both sides; a 1080-pixel-wide
        // screen gives 360.
        thumbSize = MyApp.getmSWidth() / 3;
        initData();
        GridView grid = findViewById(R.id.draft_grid);
        grid.setAdapter(new DraftAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes draftList directly, so it matches the cell the adapter drew
                // at that position.
                data.putExtra("path", draftList.get(position).getDraftPath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initData() {
        File[] files = new File(UiUtil.getSdPath(this) + Constant.mandalaPath).listFiles();
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // the grid empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are skipped; every plain file is listed, whatever its type.
            if (file.isFile()) {
                DraftBean bean = new DraftBean();
                bean.setDraftName(file.getName());
                bean.setDraftPath(file.getAbsolutePath());
                bean.setDraftCreateTime(file.lastModified());
                draftList.add(bean);
            }
        }
        // 最新的在前
        Collections.sort(draftList, new Comparator<DraftBean>() {
            @Override
            public int compare(DraftBean a, DraftBean b) {
                // Comparing b to a puts larger timestamps first, and Long.compare avoids the
                // overflow that subtracting two long times cast to int could cause.
                return Long.compare(b.getDraftCreateTime(), a.getDraftCreateTime());
            }
        });
    }

    class DraftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return draftList.size();
        }

        @Override
        public Object getItem(int i) {
            return draftList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(DraftActivity.this).inflate(R.layout.draft_item, viewGroup, false);
            }
            DraftBean bean = draftList.get(i);
            ImageView iv = view.findViewById(R.id.draft_item_img);
            // A bitmap is loaded on every bind, including for recycled views, so scrolling reloads
            // each visible thumbnail.
            iv.setImageBitmap(BitmapLoadUtil.get().getBitmap(bean.getDraftPath(), thumbSize, thumbSize));
            ((TextView) view.findViewById(R.id.draft_item_name)).setText(bean.getDraftName());
            return view;
        }
    }
}
