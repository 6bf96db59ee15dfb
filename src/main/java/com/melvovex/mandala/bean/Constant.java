/*
 * Shared constants: storage folder fragments, an undo step limit and a toolbar tool size.
 */
package com.melvovex.mandala.bean;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.util.UiUtil;

public class Constant {

    public static final String REDO_PATH = "/mandala/redoimg/";
    public static final int UNDO_STEP_NUM = 40;

    public static final String mandalaPath = "/mandala/draft/";
    public static final String sharePath = "/mandala/share/";

    /**
     * Converted once, when the class first loads, using MyApp.mContext as it is at that moment.
     */
    public static final int TOOL_SIZE = UiUtil.dp2px(MyApp.mContext,38.0F);
}
