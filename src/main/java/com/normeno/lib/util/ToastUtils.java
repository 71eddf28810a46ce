/*
 * Shows toasts through one shared static Toast, so a new message replaces the one on screen. Every
 * show, showShort and showLong path ends in show, which cancels the current toast, picks the
 * custom view or builds a rounded text view, applies the stored gravity and offsets, and shows it.
 * The post variants wrap the same calls in a Runnable on the main-looper handler so other threads
 * can use them. The static state is shared by all callers, and class loading already reads
 * ContextUtils.getContext(), so a context must exist before first use.
 */
package com.normeno.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.normeno.lib.R;
import com.normeno.lib.widgets.roundview.RoundTextView;

public final class ToastUtils {
    /**
     * Latest toast shown, or null after cancel; getView and cancel read it.
     */
    private static Toast toast;
    @SuppressLint("StaticFieldLeak")
    private static View customView;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    /**
     * 64 dp converted to pixels and rounded. On a density of 3.0 that is (int)(192 + 0.5) = 192,
     * and on 1.5 it is (int)(96.5) = 96.
     */
    private static int yOffset = (int) (64 * ContextUtils.getContext().getResources().getDisplayMetrics().density + 0.5);

    /**
     * Bound to the main looper so the post variants can be called from any thread; the toast itself
     * is built and shown on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        // Thrown even when reached through reflection, which keeps the class purely static.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The view passed to setCustomView, or else the last toast's own text view.
     */
    public static View getView() {
        if (customView != null) {
            return customView;
        } else if (toast != null) {
            return toast.getView();
        }
        return null;
    }

    public static void postLong(CharSequence msg) {
        try {
            // handler.post only queues the Runnable. This catch covers the post call itself, while
            // failures inside show are caught there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, Toast.LENGTH_LONG);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void postShort(@StringRes int resId, Object... args) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The resource lookup and formatting happen on the main thread when the
                    // Runnable runs, using the args captured now.
                    showResourceFormatted(resId, Toast.LENGTH_SHORT, args);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void postShort(CharSequence msg) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, Toast.LENGTH_SHORT);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Package-visible alias of showResourceText, used by the post Runnables.
     */
    static void showResource(int resId, int duration) {
        showResourceText(resId, duration);
    }

    public static void postLong(@StringRes int resId) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResource(resId,  Toast.LENGTH_LONG);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public static void postShort(String format, Object... args) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFormatted(format,  Toast.LENGTH_SHORT, args);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void postShort(@StringRes int resId) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResource(resId, Toast.LENGTH_SHORT);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void postLong(@StringRes int resId, Object... args) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResourceFormatted(resId,  Toast.LENGTH_LONG, args);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Applies from the next show onward; a toast already on screen keeps its old position.
     */
    public static void setPosition(int gravityNew, int xOffsetNew, int yOffsetNew) {
        gravity = gravityNew;
        xOffset = xOffsetNew;
        yOffset = yOffsetNew;
    }


    public static void showShort(@StringRes int resId, Object... args) {
        showResourceFormatted(resId, Toast.LENGTH_SHORT, args);
    }

    public static void showShort(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) return;
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void postLong(String format, Object... args) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFormatted(format,  Toast.LENGTH_LONG, args);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void showShort(String format, Object... args) {
        // A null or empty format goes to show, which returns without showing anything, so
        // String.format is never called on it.
        if (TextUtils.isEmpty(format)) {
            show(format, Toast.LENGTH_SHORT);
        } else {
            showFormatted(format, Toast.LENGTH_SHORT, args);
        }
    }

    public static void showShort(@StringRes int resId) {
        showResourceText(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Inflated without a parent, so root layout params in the XML are not applied. Every later
     * show() uses this view in place of its own text view.
     */
    public static void setCustomView(@LayoutRes int layoutId) {
        LayoutInflater inflate = (LayoutInflater) ContextUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ToastUtils.customView = inflate.inflate(layoutId, null);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int resId) {
        showResourceText(resId, Toast.LENGTH_LONG);
    }

    public static void setCustomView(View customView) {
        // Passing null returns to the generated text view for later toasts.
        ToastUtils.customView = customView;
    }

    private static void showResourceText(@StringRes int resId, int duration) {
        // toString drops any styling spans in the resource text. A missing resId throws
        // Resources.NotFoundException to the caller, outside show's catch.
        show(ContextUtils.getContext().getResources().getText(resId).toString(), duration);
    }


    public static void showLong(@StringRes int resId, Object... args) {
        showResourceFormatted(resId, Toast.LENGTH_LONG, args);
    }

    private static void showResourceFormatted(@StringRes int resId, int duration, Object... args) {
        // Unlike show, the lookup and String.format run outside any catch, so a bad resId, or a
        // format that does not match args, throws to the caller.
        CharSequence text = String.format(ContextUtils.getContext().getResources().getString(resId), args);
        show(text, duration);
    }

    public static void showLong(String format, Object... args) {
        showFormatted(format, Toast.LENGTH_LONG, args);
    }

    private static void showFormatted(String format, int duration, Object... args) {
        // A format whose specifiers do not match args throws IllegalFormatException here, before
        // show's catch.
        CharSequence text = String.format(format, args);
        show(text, duration);
    }

    private static View createView(CharSequence text){
        RoundTextView textView = new RoundTextView(ContextUtils.getContext());
        textView.setTextSize(14);
        // Width is capped at four fifths of the screen, with the multiply done first: 1079 * 4 / 5
        // = 863, where 1079 / 5 * 4 would give 860.
        textView.setMaxWidth(ScreenUtils.getScreenWidth()*4/5);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setCornerRadius(5);
        textView.setText(text);
        textView.setBackgroundColor(ContextCompat.getColor(ContextUtils.getContext(),R.color.toast_view_black_bg));
        textView.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(12), DensityUtils.dp2px(20), DensityUtils.dp2px(12));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private static void show(CharSequence text, int duration) {
        try {
            // Empty or null text shows nothing and leaves the current toast in place, since the
            // return comes before cancel.
            if (TextUtils.isEmpty(text)) return;
            // Cancelling first makes the new toast replace the old one at once instead of waiting
            // behind it in the system queue.
            cancel();
            // A custom view is shown as it stands and text is not put into it; otherwise a fresh
            // text view is built for every call.
            View view = customView != null ? customView : createView(text);
            if (view != null) {
                toast = new Toast(ContextUtils.getContext());
                toast.setView(view);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(ContextUtils.getContext(), text, duration);
            }
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        } catch (Throwable throwable){
            // Any failure while building or showing is printed and swallowed, so callers never see
            // it.
            throwable.printStackTrace();
        }
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes getView fall back to the custom view or null.
            toast = null;
        }
    }
}
