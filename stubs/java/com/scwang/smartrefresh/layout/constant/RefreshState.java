// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.constant): what the layout is doing.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
