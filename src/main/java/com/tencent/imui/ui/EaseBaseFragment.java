/*
 * Base for the chat fragments that runs their setup once the host activity exists.
 */
package com.tencent.imui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tencent.imui.R;
import com.tencent.imui.widget.EaseTitleBar;

/**
 * 聊天 fragment 的基类：视图建好后取标题栏，再依次调用 initView 和 setUpView
 */
public abstract class EaseBaseFragment extends Fragment {
    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null only if the subclass returned a view from onCreateView; titleBar
        // is set first so initView and setUpView can use it.
        titleBar = getView().findViewById(R.id.title_bar);
        initView();
        setUpView();
    }

    /**
     * 查找控件
     */
    protected abstract void initView();

    /**
     * 设置控件的内容和事件
     */
    protected abstract void setUpView();
}
