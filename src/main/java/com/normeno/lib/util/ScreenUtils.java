/*
 * Returns the display width in pixels from system Resources, with no Context needed.
 */
package com.normeno.lib.util;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
