// Stand-in for SmartRefreshLayout (1.x): a small working replacement of the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Container that lays out its content child (usually a RecyclerView) to fill it and adds
 * pull-down-to-refresh: dragging down while the content is scrolled to its top moves the content
 * down, and releasing after a drag of at least the refresh threshold starts a
 * refresh. autoRefresh() starts one from code. Only one refresh runs at a time; finishRefresh
 * ends it. Load-more is only a stored flag: there is no pull-up gesture.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Finger distance, in dp, needed to start a refresh on release. */
    private static final int REFRESH_THRESHOLD_DP = 80;
    /** Content moves by this fraction of the finger distance while dragging. */
    private static final float DRAG_RATE = 0.5f;
    /** Content offset, in dp, kept while a refresh runs. */
    private static final int REFRESHING_OFFSET_DP = 50;

    private final int touchSlop;
    private final int refreshThreshold;
    private final int refreshingOffset;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshLoadMoreListener listener;
    private RefreshState state = RefreshState.None;
    /** Bumped on each state reset so that a delayed finishRefresh cannot end a later refresh. */
    private int generation;

    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = Math.round(REFRESH_THRESHOLD_DP * density);
        refreshingOffset = Math.round(REFRESHING_OFFSET_DP * density);
    }

    /************************************************************************************
     ******************************RefreshLayout****************************************
     ************************************************************************************/

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Only stored: nothing here reads this flag or ever calls onLoadMore, unlike the real
        // layout, which runs a pull-up load-more with a footer when it is enabled.
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        if (delayed <= 0) {
            resetState();
        } else {
            final int expected = generation;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation == expected) {
                        resetState();
                    }
                }
            }, delayed);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the refresh ends at once the same way for both values,
        // while the real layout passes it to its header to show a success or failure finish.
        return finishRefresh(0);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private void startRefresh() {
        generation++;
        dragging = false;
        tracking = false;
        state = RefreshState.Refreshing;
        // No header view is drawn here: every child is only shifted down by this offset, while the
        // real layout shows a refresh header in the space above the content.
        setContentOffset(refreshingOffset);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void resetState() {
        generation++;
        dragging = false;
        tracking = false;
        state = RefreshState.None;
        setContentOffset(0);
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    /************************************************************************************
     ******************************Touch************************************************
     ************************************************************************************/

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a drag from the down point to (x, y) should become a pull-down. */
    private boolean shouldStartDrag(float x, float y) {
        float dy = y - downY;
        return enableRefresh && state == RefreshState.None && dy > touchSlop
                && dy > Math.abs(x - downX) && !contentCanScrollUp();
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        tracking = enableRefresh && state == RefreshState.None;
        dragging = false;
    }

    private void onDrag(float y) {
        float dy = Math.max(0, y - downY);
        setContentOffset(dy * DRAG_RATE);
        state = dy >= refreshThreshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh;
    }

    private void onRelease(float y) {
        boolean refresh = dragging && y - downY >= refreshThreshold;
        dragging = false;
        tracking = false;
        if (refresh) {
            state = RefreshState.RefreshReleased;
            startRefresh();
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
            resetState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && shouldStartDrag(ev.getX(), ev.getY())) {
                    dragging = true;
                    onDrag(ev.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getY() : downY);
                }
                tracking = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && shouldStartDrag(ev.getX(), ev.getY())) {
                    dragging = true;
                }
                if (dragging) {
                    onDrag(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                onRelease(ev.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRelease(downY);
                return true;
            default:
                return tracking;
        }
    }

    /************************************************************************************
     ******************************Layout***********************************************
     ************************************************************************************/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = childSpec(widthMeasureSpec, padH);
            int childH = childSpec(heightMeasureSpec, padV);
            child.measure(childW, childH);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int width = resolveSize(Math.max(maxW + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxH + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** The child fills the available space; with no limit it takes its own size. */
    private static int childSpec(int parentSpec, int padding) {
        int mode = MeasureSpec.getMode(parentSpec);
        int size = Math.max(0, MeasureSpec.getSize(parentSpec) - padding);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        // Every child that is not GONE is laid out over the whole padded area as content, while
        // the real layout sorts its children into header, content and footer and places each by
        // its role.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, top, Math.max(left, right), Math.max(top, bottom));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending delayed finishRefresh is dropped with the window; end any drag now.
        if (state != RefreshState.Refreshing && state != RefreshState.None) {
            resetState();
        }
        super.onDetachedFromWindow();
    }
}
