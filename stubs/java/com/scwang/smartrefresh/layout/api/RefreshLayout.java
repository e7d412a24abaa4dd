// Stand-in for SmartRefreshLayout's (com.scwang.smartrefresh, not served) layout interface handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(int delayed);
}
