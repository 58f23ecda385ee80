// Stand-in for SmartRefreshLayout (1.x): a small working replacement of the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * States of the pull-down refresh, as returned by SmartRefreshLayout.getState().
 * None: idle. PullDownToRefresh: being dragged, not far enough to refresh on release.
 * ReleaseToRefresh: dragged far enough, lifting the finger starts a refresh.
 * RefreshReleased: finger lifted past the threshold, refresh about to start.
 * Refreshing: refresh running until finishRefresh is called.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing
}
