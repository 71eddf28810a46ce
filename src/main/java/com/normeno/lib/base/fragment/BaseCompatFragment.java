/*
 * Base fragment whose view setup runs in a fixed order. onAttach records the host, onCreateView
 * returns a custom view or inflates the layout, and onViewCreated locks the host to portrait,
 * binds views, reads arguments, creates the progress dialog and calls initView. Each time the
 * fragment becomes visible, optional status bar setup runs and then onFragmentShow. Teardown
 * unbinds views in onDestroyView, and onDetach clears collected disposables and destroys the
 * status bar helper.
 */
package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseCompatFragment extends SupportFragment {

    /**
     * Both context and activity are set in onAttach and stay null before attach.
     */
    protected Context context;
    private Unbinder unbinder;
    protected Activity activity;
    protected LoadingDialog progressDialog;
    /**
     * Holds the simple class name, set in onViewCreated.
     */
    protected String tag;
    public SmartRefreshLayout refreshLayout;
    protected ImmersionBar immersionBar;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 获取布局文件
     *
     * @return
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 初始化控件
     *
     * @param view
     * @param savedInstanceState
     */
    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    /**
     * 初始化传递的参数
     *
     * @param bundle
     */
    public void initArguments(Bundle bundle) {

    }

    /**
     * 如果不使用统一的布局，则可通过重写该方法返回自定义的布局
     *
     * @return
     */
    public View getCustomView() {
        // When the first call returns non-null, onCreateView calls this again and returns the
        // second result.
        return null;
    }

    /**
     * 是否允许全屏
     *
     * @return
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected void addDisposable(Disposable bd) {
        disposables.add(bd);
    }

    /**
     * 销毁ProgressDialog
     */
    protected void dismissProgressDialog() {
        // Unlike showProgressDialog, this tolerates a null dialog and dismisses only one that is
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initProgressDialog() {
        // Needs activity from onAttach. onViewCreated calls it, and subclasses may override it to
        // hook in extra setup at that point.
        progressDialog = new LoadingDialog(activity);
    }

    protected void showProgressDialog(String msg) {
        // progressDialog is null before onViewCreated, so calling this earlier throws.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 添加刷新视图
     *
     * @param smartRefreshLayout
     */
    protected void setRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.refreshLayout = smartRefreshLayout;
    }


    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity.
        this.activity = (Activity) context;
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getCustomView() != null) {
            return getCustomView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lock is requested every time the view is created, and goes through
        // BaseCompatActivity's override when the host is one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tag = getClass().getSimpleName();
        unbinder = ButterKnife.bind(this, view);
        // Arguments are read before initView so it can use them. getArguments is null when none
        // were set.
        initArguments(getArguments());
        initProgressDialog();
        initView(view, savedInstanceState);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Immersion is set up here only when isImmersionBarEnabled returns true, and it is false
        // by default.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        onFragmentShow();
    }

    /**
     * 每次对用户可见时调用
     */
    public void onFragmentShow() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if the view was never created through onViewCreated.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposables outlive the view and are cleared only at detach.
        disposables.clear();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // With no fragment manager this returns true. With more than one back-stack entry it calls
        // pop() and returns true, otherwise false.
        if (getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                pop();
                return true;
            }
            return false;
        }
        return true;
    }
}
