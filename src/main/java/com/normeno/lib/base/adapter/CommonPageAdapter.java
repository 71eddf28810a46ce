/*
 * Feeds a ViewPager from a fixed fragment list, with an optional title array indexed by the same
 * position. As a state pager adapter it may destroy fragments that move off screen, saving their
 * state.
 */
package com.normeno.lib.base.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用viewpager adaper
 */
public class CommonPageAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragments;

    private String[] titles;

    public CommonPageAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        fragments = list;
    }

    public CommonPageAdapter(FragmentManager fm, List<? extends Fragment> list,String[] titles) {
        super(fm);
        fragments = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list gives null, and getCount is then 0.
        if (null != fragments && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, never from titles.
        return null == fragments ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.length > 0){
            // A title array shorter than the fragment list throws for the positions it lacks.
            return titles[position];
        }
        return null;
    }
}
