/*
 * Builds a bottom-tab screen in code: a full-size ViewPager of fragments with a white tab bar
 * pinned over its bottom edge. Callers chain the setters and then call build(). build() discards
 * old children and creates the pager, a divider and one equally wide tab per fragment. Tab clicks,
 * selectPage and the pager's page-change callback all end in updateTabs, which repaints icons and
 * title colours only when the index differs from currentPageIdx. selectPage and setHintPoint act
 * on what the last build() created, so they do nothing useful before it runs.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.BottomNavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航：上面是放各个Fragment的ViewPager，底部是一排tab（图标、标题、红点）。
 * 先用set方法配置，再调用build()生成。
 */
public class BottomNavigation extends RelativeLayout {

    /**
     * tab点击监听
     */
    public interface OnTabClickListener {
        /**
         * @return true 表示已处理，不再切换页面
         */
        boolean onTabClickEvent(View view, int position);
    }

    /**
     * tabTitles, tabIcons and selectedTabIcons are matched to tabs by index. A null or shorter
     * array leaves the extra tabs with no title or icon.
     */
    private String[] tabTitles;
    private int[] tabIcons;
    private int[] selectedTabIcons;
    /**
     * The tab count comes only from this list, and the pager adapter reads it directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    //ViewPager预加载的页数
    private int offscreenPageLimit = 1;
    //切换tab时图标动画时长(ms)
    private int animationDuration = 0;
    private OnTabClickListener onTabClickListener;
    //build后显示的页
    private int startPage = 0;
    private boolean swipeEnabled = true;

    private NavigationViewPager mViewPager;
    private RelativeLayout addContainerLayout;
    /**
     * Parallel lists filled in tab order by build(). updateTabs and setHintPoint index them by tab
     * position.
     */
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    private float navigationHeight;
    private float lineHeight;
    /**
     * -1 means no tab has been painted yet, so the first updateTabs call always runs.
     */
    private int currentPageIdx = -1;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56dp converted to pixels. For example, density 3 gives 168px.
        navigationHeight = 56 * context.getResources().getDisplayMetrics().density;
        // lineHeight is one raw pixel, not dp, so the divider is one pixel thick on any screen.
        lineHeight = 1;
    }

    public BottomNavigation setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
        return this;
    }

    public BottomNavigation setTabIcons(int[] tabIcons) {
        this.tabIcons = tabIcons;
        return this;
    }

    public BottomNavigation setSelectedTabIcons(int[] selectedTabIcons) {
        this.selectedTabIcons = selectedTabIcons;
        return this;
    }

    public BottomNavigation setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public BottomNavigation setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public BottomNavigation setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
        return this;
    }

    public BottomNavigation setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public BottomNavigation setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public BottomNavigation setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    public BottomNavigation setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    public void build() {
        // Clearing views and lists first lets build() run again without leaving duplicate tabs
        // behind.
        removeAllViews();
        iconViews.clear();
        titleViews.clear();
        hintPoints.clear();

        //ViewPager铺满，底部留出tab栏的高度
        mViewPager = new NavigationViewPager(getContext());
        mViewPager.setId(R.id.bottom_navigation_pager);
        // The bottom padding equals bar plus divider, for example 168 + 1 = 169px at density 3.
        // The fragment area therefore ends where the tab bar begins.
        mViewPager.setPadding(0, 0, 0, (int) (navigationHeight + lineHeight));
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addContainerLayout = new RelativeLayout(getContext());
        addContainerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // The container is as tall as the bar plus the divider and is aligned to the bottom, so it
        // covers exactly the pager's padded strip.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (navigationHeight + lineHeight));
        containerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(addContainerLayout, containerParams);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lib_divider));
        // The divider has no layout rule, so RelativeLayout puts it at the container's top.
        addContainerLayout.addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) lineHeight));

        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) navigationHeight);
        // Aligning the tab row to the bottom leaves the top lineHeight pixels for the divider.
        tabParams.addRule(ALIGN_PARENT_BOTTOM);
        addContainerLayout.addView(tabLayout, tabParams);

        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < fragments.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);

            FrameLayout iconLayout = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            iconLayout.addView(icon, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            View hintPoint = new View(getContext());
            hintPoint.setBackgroundResource(R.drawable.main_tab_hint_point);
            hintPoint.setVisibility(GONE);
            // The red dot is 8dp, pinned to the top-end corner of the 24dp icon, and stays hidden
            // until setHintPoint shows it.
            iconLayout.addView(hintPoint, new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.END));
            tab.addView(iconLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(getContext());
            title.setTextSize(11);
            // The title falls back to an empty string when there are fewer titles than fragments.
            title.setText(tabTitles != null && i < tabTitles.length ? tabTitles[i] : "");
            tab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final int position = i;
            tab.setOnClickListener(v -> {
                // 监听返回true时由调用方处理，不切换
                if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, position)) {
                    selectPage(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            iconViews.add(icon);
            titleViews.add(title);
            hintPoints.add(hintPoint);
        }

        // The adapter reads the fragments list whenever it is called, so it serves the list set
        // before build().
        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.setOffscreenPageLimit(offscreenPageLimit);
        // Swipes reach updateTabs here, and tab clicks reach it through selectPage. The
        // currentPageIdx check skips the repeat when both paths fire for one change.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Resetting to -1 means the start page is painted even if it equals the index left from an
        // earlier build.
        currentPageIdx = -1;
        selectPage(startPage);
    }

    /**
     * 切换到第index页
     */
    public void selectPage(int index) {
        // Ignored before build() or when index is outside 0 to fragments.size() - 1.
        if (mViewPager == null || index < 0 || index >= fragments.size()) {
            return;
        }
        // false turns off the scroll animation, so the page jumps straight to index.
        mViewPager.setCurrentItem(index, false);
        updateTabs(index);
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    /**
     * 显示或隐藏第index个tab的红点
     */
    public void setHintPoint(int index, boolean show) {
        if (index < 0 || index >= hintPoints.size()) {
            return;
        }
        hintPoints.get(index).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 底部tab栏（含分割线）
     */
    public RelativeLayout getAddContainerLayout() {
        return addContainerLayout;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * tab栏高度(px)
     */
    public float getNavigationHeight() {
        return navigationHeight;
    }

    /**
     * 分割线高度(px)
     */
    public float getLineHeight() {
        return lineHeight;
    }

    private void updateTabs(int index) {
        // Skipping an unchanged index avoids restarting the icon animation when two callers report
        // the same page.
        if (index == currentPageIdx) {
            return;
        }
        currentPageIdx = index;
        for (int i = 0; i < iconViews.size(); i++) {
            boolean selected = i == index;
            // The selected tab takes its icon from selectedTabIcons and the others from tabIcons.
            // A missing entry leaves that ImageView's previous image in place.
            int[] icons = selected ? selectedTabIcons : tabIcons;
            if (icons != null && i < icons.length) {
                iconViews.get(i).setImageResource(icons[i]);
            }
            titleViews.get(i).setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.color_theme : R.color.lib_text_gray));
        }
        // With a positive duration, the newly selected icon grows from 80% to full size over that
        // many milliseconds. The default of 0 skips the animation.
        if (animationDuration > 0 && index < iconViews.size()) {
            ImageView icon = iconViews.get(index);
            icon.setScaleX(0.8f);
            icon.setScaleY(0.8f);
            icon.animate().scaleX(1f).scaleY(1f).setDuration(animationDuration).start();
        }
    }

    /**
     * 可关闭左右滑动的ViewPager
     */
    private class NavigationViewPager extends ViewPager {

        NavigationViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With swipe off, the pager neither intercepts nor handles touches, so it cannot be
            // dragged. Children still get their touches, and selectPage still switches pages.
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }
}
