/*
 * Holds the built-in sticker shapes as SVG-style path strings, grouped by kind. It hands them out
 * as one lazily built list holding one String[][] per group, in the order BASIC then POLYGON. The
 * row index within a group is the sticker's index in that group.
 */
package com.melvovex.mandala.bean;

import java.util.ArrayList;

/**
 * 图案数据：每组一个String[][]，每行一个图案，行内第一条为填充形状，第二条为轮廓（外形加反向的内形，
 * 填充后成一条边）。路径画在500x500的框里，中心为(250,250)。
 * 每个图案对应一个图标drawable icon<组>picture<序号>。
 */
public class StickerConstant {

    // 基本形状：直角三角形、圆、正方形
    private static final String[][] BASIC = new String[][]{
            {"M50,50 L450,450 L50,450 Z",
                    "M50,50 L450,450 L50,450 Z M70,430 L402,430 L70,98 Z"},
            {"M50,250 A200,200 0 1,1 450,250 A200,200 0 1,1 50,250 Z",
                    "M50,250 A200,200 0 1,1 450,250 A200,200 0 1,1 50,250 Z M70,250 A180,180 0 1,0 430,250 A180,180 0 1,0 70,250 Z"},
            {"M50,50 L450,50 L450,450 L50,450 Z",
                    "M50,50 L450,50 L450,450 L50,450 Z M70,430 L430,430 L430,70 L70,70 Z"},
    };

    // 多边形：菱形、六边形、四角星、三角形
    private static final String[][] POLYGON = new String[][]{
            {"M250,50 L450,250 L250,450 L50,250 Z",
                    "M250,50 L450,250 L250,450 L50,250 Z M70,250 L250,430 L430,250 L250,70 Z"},
            {"M450,250 L350,423 L150,423 L50,250 L150,77 L350,77 Z",
                    "M450,250 L350,423 L150,423 L50,250 L150,77 L350,77 Z M340,94 L160,94 L70,250 L160,406 L340,406 L430,250 Z"},
            {"M250,50 L300,200 L450,250 L300,300 L250,450 L200,300 L50,250 L200,200 Z",
                    "M250,50 L300,200 L450,250 L300,300 L250,450 L200,300 L50,250 L200,200 Z M205,205 L70,250 L205,295 L250,430 L295,295 L430,250 L295,205 L250,70 Z"},
            {"M250,50 L450,450 L50,450 Z",
                    "M250,50 L450,450 L50,450 Z M70,430 L430,430 L250,70 Z"},
    };

    /**
     * Built on the first getStickerList call and reused afterwards; every caller gets the same
     * mutable list, so adding to it changes it for all of them.
     */
    private static ArrayList<Object> stickerList;

    public static ArrayList<Object> getStickerList() {
        if (stickerList == null) {
            stickerList = new ArrayList<>();
            // The order of these adds sets each group's index in the list, so a new group has to
            // be added here to appear at all.
            stickerList.add(BASIC);
            stickerList.add(POLYGON);
        }
        return stickerList;
    }
}
