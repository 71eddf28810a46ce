/*
 * Base activity that wraps each subclass layout in a shared base layout and then runs setup in a
 * fixed order inside onCreate: bind views, register a connectivity receiver, set up the status
 * bar, lock portrait, then call initWidgets, initData and initViews, and finally add itself to
 * AppManager. onDestroy undoes this by clearing collected Rx disposables, destroying the status
 * bar helper, unregistering the receiver and removing itself from AppManager. The launch helpers
 * and finish play zoom or slide animations while transitionEnabled is true. Back presses run
 * through an overridable chain that ends in finish.
 */
package com.normeno.lib.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.widgets.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseCompatActivity extends SupportActivity {

    /**
     * Set only after registerReceiver returns, so onDestroy skips unregisterReceiver if creation
     * failed before registration.
     */
    private boolean receiverRegistered;
    private ConnectivityReceiver receiver;
    protected Context context;
    protected boolean transitionEnabled;
    protected ImmersionBar immersionBar;
    protected LoadingDialog progressDialog;
    public SmartRefreshLayout refreshLayout;
    /**
     * Filled through addDisposable and cleared in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    static {
        // A static block runs once when the class loads, so vector drawables from resources are
        // enabled for AppCompat across the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 通过反射清除Activity的固定屏幕方向
     */
    private boolean clearFixedOrientation() {
        Field field = null;
        try {
            // Reads the private ActivityInfo held by Activity and sets its orientation to
            // unspecified. Any reflective failure, such as the field being absent, is printed and
            // gives false.
            field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);

            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前窗口是否为透明或浮动样式
     */
    private boolean isWindowTranslucent() {
        boolean result = false;

        try {
            // Loads the internal Window styleable array, resolves it against the current theme,
            // and calls the static ActivityInfo.isTranslucentOrFloating with null as the receiver.
            // Any failure leaves the result false, which is treated as opaque.
            Class<?> styleAbleClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleAbleClass.getField("Window");
            Object value = field.get(null);

            TypedArray typedArray = obtainStyledAttributes((int[]) value);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);

            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ignores the intent's extras and asks NetworkUtils for the current state on each broadcast.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                onNetworkStateChanged(NetworkUtils.isConnected(context));
            }
        }
    }

    /**
     * Only initActivity calls this, once per activity, so a single receiver is registered for the
     * activity's lifetime.
     */
    private void registerConnectivityReceiver() {
        receiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);

        receiverRegistered = true;
    }

    private void initActivity(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, or the bound views would not be
        // found.
        setContentView(inflateContentView(getLayoutId()));
        ButterKnife.bind(this);

        registerConnectivityReceiver();
        initImmersionBar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initWidgets runs before initData and initViews because it sets context, progressDialog
        // and transitionEnabled, which those hooks may use.
        initWidgets();
        initData(savedInstanceState);
        initViews();

        AppManager.getInstance().addActivity(this);
    }

    private View inflateContentView(int layoutResID) {
        // The base layout is inflated with no parent, and the subclass layout is attached into its
        // base_activity_content container, so the returned root holds both.
        View contentView = LayoutInflater.from(this).inflate(R.layout.base_activity, null);
        ViewGroup realContentView = contentView.findViewById(R.id.base_activity_content);
        LayoutInflater.from(this).inflate(layoutResID, realContentView, true);
        return contentView;
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * 是否允许全屏
     *
     * @return 布尔值
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 获取过渡动画是否可用
     *
     * @return 布尔值
     */
    protected boolean getTransitionEnabled() {
        return transitionEnabled;
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    /**
     * 网络状态改变
     *
     * @param isConnected 网络是否连接
     */
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started through Fragmentation animate vertically.
        return new DefaultVerticalAnimator();
    }

    public void launchActivity(Class<?> classz) {
        startActivity(new Intent(BaseCompatActivity.this, classz));
        // overridePendingTransition must follow startActivity directly to replace that launch's
        // animation.
        if (transitionEnabled){
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
    }
    }

    public void launchActivityWithIntent(Class<?> classz, Intent intent) {
        // setClass replaces any component already in the intent, and the intent must be non-null.
        intent.setClass(this, classz);
        startActivity(intent);
        if(transitionEnabled){
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void launchActivityWithBundle(Class<?> classz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, classz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (transitionEnabled){
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }

    }

    public void launchActivityForResult(Class<?> classz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, classz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // requestCode comes back in onActivityResult.
        startActivityForResult(intent, requestCode);
        if (transitionEnabled){
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    /**
     * 隐藏系统键盘
     * @return
     */
    protected boolean hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Returns false when the service is missing or no view has focus, because then there is no
        // window token to hide from.
        if (imm != null && getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 销毁ProgressDialog
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        // Throwable is caught so a status bar failure is logged under the CATCH_ERROR tag instead
        // of stopping onCreate. immersionBar may already be set even if init failed.
        try {
            if (isImmersionEnabled()) {
                immersionBar = ImmersionBar.with(this);
                immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }

    /**
     * activity相关的初始化设定，子类可以覆写该方法定制自己的属性
     */
    protected void initWidgets() {
        context = this;
        // progressDialog exists only once this has run, so a subclass override that skips super
        // leaves showProgressDialog with nothing to show.
        progressDialog = new LoadingDialog(this);
        transitionEnabled = true;
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is applied after super.finish so it replaces the closing transition.
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_finish_trans_in, R.anim.activity_finish_trans_out);
        }
    }

    /**
     * 重写getResources方法，确保字体永远不受系统字体大小变化的影响
     *
     * @return
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets every field, fontScale included, and the result is written into the
        // shared Resources on every call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    protected void showProgressDialog(String msg) {
        // An open dialog is dismissed first, so a second call replaces the message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 重写onCreate方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform rejects a fixed orientation for translucent or floating windows
        // inside super.onCreate, so the orientation is cleared before that call.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isWindowTranslucent()) {
            boolean result = clearFixedOrientation();
            LogUtils.log("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
    }

    protected void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ActivityUtils.hideKeyboardOnTouchOutside(ev, this.getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only when registration succeeded, since unregistering an
        // unknown receiver throws.
        super.onDestroy();
        disposables.clear();
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent window, every orientation request is dropped without
        // effect, including the portrait lock from initActivity and from BaseCompatFragment.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            LogUtils.log("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * 返回键：Fragment栈中多于一个时退一个，任务的根页面交给exitApp()，其他页面交给back()
     */
    @Override
    public void onBackPressedSupport() {
        // With more than one fragment in the back stack, Fragmentation pops one. Otherwise the
        // task root goes to exitApp and any other page goes to back, so a subclass can override
        // exitApp alone, for example to confirm before leaving, without changing other pages.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressedSupport();
        } else if (isTaskRoot()) {
            exitApp();
        } else {
            back();
        }
    }

    /**
     * 根页面按返回键，默认同back()
     */
    public void exitApp() {
        back();
    }

    /**
     * 默认的返回动作，交给goBack()
     */
    public void back() {
        goBack();
    }

    /**
     * 关闭当前页面
     */
    public void goBack() {
        finish();
    }


}
