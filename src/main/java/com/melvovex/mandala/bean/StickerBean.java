/*
 * Per-screen sticker picker state: the group icon ids, one content adapter per group, and the
 * selected group and item positions.
 */
package com.melvovex.mandala.bean;

import android.content.Context;

import com.melvovex.mandala.adapter.StickerContentAdapter;

import java.util.ArrayList;

public class StickerBean {

    private ArrayList<Integer> typeList = new ArrayList<>();
    private ArrayList<StickerContentAdapter> contentAdapterList = new ArrayList<StickerContentAdapter>();

    /**
     * Copied from PaintInfo when the bean is built. Later changes are not synced in either
     * direction.
     */
    private int typePos = PaintInfo.typePos;
    private int contentPos = PaintInfo.contentPos;

    public StickerBean(Context context,int cellWidth){
        // Both lists come from StickerHelp's static cache, so every bean holds the same list
        // objects. Adding to or removing from them here changes what other beans see.
        typeList = StickerHelp.getTypeList(context,cellWidth);
        contentAdapterList = StickerHelp.getContentAdapterList(context,cellWidth);
    }


    public int getTypePos() {
        return typePos;
    }

    public void setTypePos(int typePos){
        this.typePos = typePos;
    }

    public int getContentPos(){
        return contentPos;
    }

    public void setContentPos(int contentPos){
        this.contentPos = contentPos;
    }

    public ArrayList<Integer> getTypeList() {
        return typeList;
    }

    /**
     * Replaces only this bean's reference; the shared cache and other beans keep the old list.
     */
    public void setTypeList(ArrayList<Integer> typeList) {
        this.typeList = typeList;
    }

    public ArrayList<StickerContentAdapter> getContentAdapterList() {
        return contentAdapterList;
    }

    public void setContentAdapterList(ArrayList<StickerContentAdapter> contentAdapterList) {
        this.contentAdapterList = contentAdapterList;
    }

    /**
     * Indexes the adapter list directly and throws IndexOutOfBoundsException for a position
     * outside it.
     */
    public StickerContentAdapter getContentAdapter(int typePos){
        return contentAdapterList.get(typePos);
    }
}
