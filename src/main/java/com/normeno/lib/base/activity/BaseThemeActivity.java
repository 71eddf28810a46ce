/*
 * Activity base with immersion turned off, so no status bar setup runs.
 */
package com.normeno.lib.base.activity;

/**
 * 不启用沉浸式状态栏的Activity基类
 */
public abstract class BaseThemeActivity extends BaseCompatActivity {
    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }
}
