/*
 * Looks up a drawable's resource id by name in the app's own package at run time.
 */
package com.melvovex.mandala.util;

import android.content.Context;

public class ResourcesUtils {

    /**
     * 按名字取本包的drawable资源id，没有该资源时返回0
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
