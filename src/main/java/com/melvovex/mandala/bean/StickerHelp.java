/*
 * Builds the sticker group lists once by probing drawable names of the form
 * icon<group>picture<index>. For each group it records the first picture's id as the group icon.
 * It then collects ids in order into a StickerContentAdapter. Both getters fill the cache lazily
 * and return the same static lists.
 */
package com.melvovex.mandala.bean;

import android.content.Context;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.adapter.StickerContentAdapter;
import com.melvovex.mandala.util.ResourcesUtils;
import com.melvovex.mandala.util.UiUtil;

import java.util.ArrayList;

/**
 * Static cache shared by all callers: the first call's context and width build it, and later calls
 * get the same lists.
 */
public class StickerHelp {
    private static ArrayList<Integer> typeList = new ArrayList<>();
    private static ArrayList<StickerContentAdapter> contentAdapterList = new ArrayList<StickerContentAdapter>();

    public static ArrayList<Integer> getTypeList(Context context,int cellWidth){
        // initData clears and refills both lists, so an unset content list also rebuilds the type
        // list.
        if (UiUtil.isListNull(typeList)){
            initData(context,cellWidth);
        }

        return typeList;
    }

    public static ArrayList<StickerContentAdapter> getContentAdapterList(Context context,int cellWidth){
        if (UiUtil.isListNull(contentAdapterList)){
            initData(context,cellWidth);
        }

        return contentAdapterList;
    }

    private static void initData(Context context,int cellWidth){

        typeList.clear();

        contentAdapterList.clear();

        StickerContentAdapter contentAdapter;

        // The group count comes from StickerConstant.getStickerList().size(), so drawables are
        // probed only for groups 0 to size - 1.
        for (int i = 0; i < StickerConstant.getStickerList().size(); i++) {

            //获取每组类型icon（命名规则icon0picture0）
            String typeIcon = "icon" + i + "picture0";
            // Names are resolved with MyApp.mContext; the context parameter is only passed on to
            // the adapters. A missing icon adds id 0 but no adapter, so the two lists line up by
            // index only if every group has picture0.
            int typeIconId = ResourcesUtils.getDrawableId(MyApp.mContext, typeIcon);
            typeList.add(typeIconId);

            // 循环直到读不到资源，得到每组内容列表，这里限定100上限
            ArrayList<Integer> drawableIdList = new ArrayList<>();
            // Probes picture0, picture1 and so on, stopping at the first missing name, so a gap
            // hides later pictures. For example, if icon2picture0 to icon2picture4 exist, group 2
            // gets five ids.
            for (int j = 0; j < 100; j++) {

                String resourceName = "icon" + i + "picture" + j;
                int resourceId = ResourcesUtils.getDrawableId(MyApp.mContext, resourceName);

                // An id of 0 marks a missing name. A group whose picture0 is missing gets no
                // adapter.
                if (resourceId == 0) {

                    if (j != 0) {
                        contentAdapter = new StickerContentAdapter(context, cellWidth, i, drawableIdList);
                        contentAdapterList.add(contentAdapter);
                    }
                    break;
                }
                drawableIdList.add(resourceId);
            }
        }
    }
}
