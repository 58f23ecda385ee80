// Stand-in for SmartRefreshLayout (1.x): a small working replacement of the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Operations of a pull-to-refresh container; passed back to the listener callbacks.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * Starts a refresh and calls the listener's onRefresh.
     *
     * @return false when no refresh could be started (refresh disabled, or a refresh or drag is
     * already in progress)
     */
    boolean autoRefresh();

    /** Ends the current refresh (or drag) after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the current refresh (or drag) now; success only describes the outcome. */
    RefreshLayout finishRefresh(boolean success);

    RefreshState getState();
}
