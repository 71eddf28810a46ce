// Stand-in for Fragmentation (me.yokeyword.fragmentation): a support-library Fragment that knows
// when the user sees it (resumed, not hidden, user-visible hint) and calls onSupportVisible() then.
// start() adds the next fragment to the same container over this one on the back stack (entries
// named by the fragment's class), pop()/popTo() go back, and startForResult() hands the result
// set by setFragmentResult() to onFragmentResult() of the starter when the started one is popped.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean supportVisible;
    private SupportFragment resultReceiver;
    private int requestCode;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    /**
     * Called each time the fragment becomes visible to the user.
     */
    public void onSupportVisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    /**
     * Back pressed while this fragment is the visible one on top; true when it took the press.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    private void setSupportVisible(boolean visible) {
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSupportVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared with no callback; Fragmentation calls onSupportInvisible() at this
        // point, which this class doesn't have.
        supportVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setSupportVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setSupportVisible(isVisibleToUser && !isHidden());
        }
    }

    public void start(ISupportFragment toFragment) {
        addOnTop(getFragmentManager().beginTransaction().hide(this), toFragment);
    }

    /**
     * Pops this fragment's entry, then starts toFragment in its place.
     */
    public void startWithPop(ISupportFragment toFragment) {
        // The entry is looked up by this class's name, which only fragments added through start(),
        // startWithPop() or startForResult() carry; with no such entry nothing pops and toFragment
        // goes over this fragment without hiding it, whereas Fragmentation pops this fragment
        // however it was added.
        getFragmentManager().popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addOnTop(getFragmentManager().beginTransaction(), toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        // The cast throws ClassCastException for an ISupportFragment that isn't a SupportFragment;
        // Fragmentation accepts any ISupportFragment.
        SupportFragment to = (SupportFragment) toFragment;
        to.resultReceiver = this;
        to.requestCode = requestCode;
        start(toFragment);
    }

    /**
     * The result that the starter's onFragmentResult receives when this fragment is popped.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Pops back to the last entry of targetFragmentClass; includeTargetFragment pops that one too.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void addOnTop(FragmentTransaction transaction, ISupportFragment toFragment) {
        String name = toFragment.getClass().getName();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(getId(), (Fragment) toFragment, name)
                .addToBackStack(name)
                .commit();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // start() opens with TRANSIT_FRAGMENT_OPEN; popping it runs TRANSIT_FRAGMENT_CLOSE.
        if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                && getActivity() instanceof SupportActivity) {
            Animation animation = ((SupportActivity) getActivity()).getFragmentAnimator()
                    .createAnimation(enter, transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            if (animation != null) {
                return animation;
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popped (removed), not just torn down with the activity: the starter gets the result.
        if (resultReceiver != null && isRemoving()) {
            resultReceiver.onFragmentResult(requestCode, resultCode, resultData);
            resultReceiver = null;
        }
    }
}
