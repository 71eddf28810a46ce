/*
 * List screen contract: receives loaded data with a refresh flag, toggles load-more and shows an
 * empty state.
 */
package com.normeno.lib.mvp;

import java.util.List;

/**
 * 列表抽象接口,基类
 */
public interface ListView2<T> extends BaseView {
    void onDataLoaded(boolean isRefresh, List<T> data);

    void setLoadMoreEnabled(boolean isEnabled);

    void showEmptyState();

}
