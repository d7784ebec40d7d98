/* Small working replacement for the Android-PullToRefresh library: a ListView whose one header
 * row grows as the list is pulled down at its top; a pull past the threshold refreshes. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Here the class is itself the ListView, unlike the library, where it is a generic LinearLayout
 * that wraps the list, reached through getRefreshableView.
 */
public abstract class PullToRefreshBase extends ListView implements AbsListView.OnScrollListener {
    /**
     * Only two modes exist here; the library also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final TextView header;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener onRefreshListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        setPull(0);
        addHeaderView(header, null, false);
        super.setOnScrollListener(this);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * The header drops back at once, with no scroll-back animation as in the library.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    private void setPull(int distance) {
        header.setText(refreshing ? "正在刷新…" : distance >= threshold ? "松开刷新" : "下拉刷新");
        header.setHeight(Math.max(distance, 1));
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return super.onTouchEvent(event);
        }
        int distance = downY < 0 ? 0 : (int) (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && distance > 0) {
                    setPull(distance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (distance >= threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setPull(threshold);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                    return true;
                }
                setPull(0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Tells the listener once each time the last row comes into view. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean visible = totalItemCount > getHeaderViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        lastItemVisible = visible;
    }
}
