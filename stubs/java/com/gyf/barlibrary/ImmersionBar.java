// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): the status-bar settings of one activity or
// fragment, applied to the activity's window by init(). with() gives back the same bar for the same
// activity/fragment until destroy().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {

    private static final Map<String, ImmersionBar> BARS = new HashMap<>();

    private final Activity activity;
    private final String key;
    private int statusBarColor = Color.BLACK;
    private boolean transparent;
    private boolean darkFont;
    private float darkFontAlpha;
    private Boolean fitsSystemWindows;

    private ImmersionBar(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, String.valueOf(System.identityHashCode(activity)));
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return get(activity, System.identityHashCode(activity) + "/" + System.identityHashCode(fragment));
    }

    private static ImmersionBar get(Activity activity, String key) {
        ImmersionBar bar = BARS.get(key);
        if (bar == null || bar.activity != activity) {
            bar = new ImmersionBar(activity, key);
            BARS.put(key, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        this.transparent = false;
        return this;
    }

    /**
     * Transparent status bar with the content laid out beneath it.
     */
    public ImmersionBar transparentStatusBar() {
        this.statusBarColor = Color.TRANSPARENT;
        this.transparent = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * @param statusAlpha where dark icons are not available (before Android 6.0), the bar colour is
     *                    darkened towards black by this much instead
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.darkFont = isDarkFont;
        this.darkFontAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public void init() {
        // Below Android 5.0 this stub leaves the window untouched, whereas ImmersionBar also
        // styles the bar on Android 4.4 through the translucent-status flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        int color = statusBarColor;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = ColorUtils.blendARGB(color, Color.BLACK, darkFontAlpha);
            }
        }
        decorView.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);

        if (fitsSystemWindows != null) {
            ViewGroup content = window.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fitsSystemWindows);
                ViewCompat.requestApplyInsets(root);
            }
        }
    }

    /**
     * Forgets this bar's settings; the next with() starts afresh.
     */
    public void destroy() {
        BARS.remove(key);
    }
}
