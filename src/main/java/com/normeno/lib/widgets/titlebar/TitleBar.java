/*
 * Fills in and shows a title bar that already exists in the activity's layout. TitleBarBuilder
 * only stores the requested values. build() looks the bar's views up by id in the activity,
 * applies every value that was set, wires the back view and makes the bar visible. The activity's
 * content view must be set before build(), because the views are found through findViewById.
 */
package com.normeno.lib.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * 标题栏: the bar at the top of base_activity (back view, title, right text). It stays hidden
 * until a TitleBarBuilder builds it for the activity.
 */
public class TitleBar {

    public TextView tvTitle;
    public TextView rightTextView;
    private View leftView;

    /**
     * Each TitleBar looks the views up again, so two builds on the same activity reach the same
     * views.
     */
    private TitleBar(Activity activity) {
        tvTitle = activity.findViewById(R.id.lib_title_text);
        rightTextView = activity.findViewById(R.id.lib_title_right);
        leftView = activity.findViewById(R.id.lib_title_back);
    }

    /**
     * Collects the settings; build() applies them to the activity's title bar and shows it. It may
     * be called again after further settings.
     */
    public static class TitleBarBuilder {

        private Activity activity;
        private String title;
        /**
         * Colours are boxed so that an unset colour (null) can be told apart from a real value of
         * 0; a 0 colour is still applied.
         */
        private Integer titleColor;
        private String rightText;
        private Integer rightTextColor;
        private View.OnClickListener leftClickListener;
        private View.OnClickListener rightClickListener;

        public TitleBarBuilder(Context context) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            this.activity = (Activity) context;
        }

        public TitleBarBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitleBarBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public TitleBarBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public TitleBarBuilder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public TitleBarBuilder setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public TitleBarBuilder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public TitleBar build() {
            TitleBar titleBar = new TitleBar(activity);
            // Values left null are skipped, so a second build keeps what the first applied to the
            // title and right text instead of clearing it.
            if (title != null) {
                titleBar.tvTitle.setText(title);
            }
            if (titleColor != null) {
                titleBar.tvTitle.setTextColor(titleColor);
            }
            if (rightText != null) {
                titleBar.rightTextView.setText(rightText);
            }
            if (rightTextColor != null) {
                titleBar.rightTextView.setTextColor(rightTextColor);
            }
            if (rightClickListener != null) {
                titleBar.rightTextView.setOnClickListener(rightClickListener);
            }
            // Without a listener of its own the back view acts as the back key.
            if (leftClickListener != null) {
                titleBar.leftView.setOnClickListener(leftClickListener);
            } else {
                titleBar.leftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
            // Only build() makes the bar visible; without a build, the layout's own visibility for
            // the bar stands.
            activity.findViewById(R.id.lib_title_bar).setVisibility(View.VISIBLE);
            return titleBar;
        }
    }
}
