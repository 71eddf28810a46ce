/*
 * Activity-level view contract built on the base view. It adds activity launches by class and
 * fragment navigation with SupportFragment: push, push with pop, push for a result, and pop back
 * to a given fragment class. It also exposes the host Activity, a result setter and a liveness
 * check.
 */
package com.normeno.lib.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Activity View抽象接口,基类
 */
public interface BaseActivityView extends BaseView {
    void startActivity(@NonNull Class<?> clazz, Bundle bundle);

    void startActivity(@NonNull Class<?> clazz);

    void startActivityForResult(@NonNull Class<?> clazz, Bundle bundle,
                                 int requestCode);

    void popToFragment(Class<?> fragmentClass, boolean includeTargetFragment);

    void startFragmentWithPop(@NonNull SupportFragment supportFragment);

    void startFragmentForResult(@NonNull SupportFragment supportFragment, int requestCode);

    void setResult(int resultCode, Bundle data);

    void startFragment(@NonNull SupportFragment supportFragment);


    Activity getHostActivity();

    boolean isAlive();

}
