// Stand-in for Fragmentation (me.yokeyword.fragmentation): an AppCompatActivity on the support
// library's FragmentManager. Back goes first to the visible SupportFragment on top, then to
// onBackPressedSupport(), which pops the fragment back stack or finishes the activity.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator fragmentAnimator;

    /**
     * The animations that start/pop of this activity's fragments use.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    @Override
    public void onBackPressed() {
        if (!dispatchBackToFragment()) {
            onBackPressedSupport();
        }
    }

    /**
     * Back that no fragment took: pop the top fragment while more than one is stacked, else finish.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Plain finish(); Fragmentation ends with ActivityCompat.finishAfterTransition, which
            // also plays a shared-element return transition when one is set.
            finish();
        }
    }

    /**
     * The added fragment of exactly this class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    private boolean dispatchBackToFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).isSupportVisible()) {
                return ((ISupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
