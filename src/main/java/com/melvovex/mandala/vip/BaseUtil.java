package com.melvovex.mandala.vip;

import android.content.Context;

import com.melvovex.mandala.util.UiUtil;

/**
 * Base of the files kept beside the app's data: filePath is set by each subclass.
 */
public class BaseUtil {
    protected String filePath;

    protected String getSdPath(Context context) {
        return UiUtil.getSdPath(context);
    }
}
