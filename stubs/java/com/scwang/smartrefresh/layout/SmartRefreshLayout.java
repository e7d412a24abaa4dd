// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): wraps one scrolling child;
// pulling down at its top calls onRefresh, pulling up at its end calls onLoadMore, and a header
// shows until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final int touchSlop;
    private View header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return hideHeaderAfter(delayed);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        // Hides the same top header that finishRefresh hides. SmartRefreshLayout instead shows
        // load-more progress in a separate footer at the bottom.
        return hideHeaderAfter(delayed);
    }

    private RefreshLayout hideHeaderAfter(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (header != null) {
                    header.setVisibility(GONE);
                }
            }
        }, delayed);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** 1: pulled down at the top, -1: pulled up at the end, 0: neither. */
    private int pull(float dy) {
        View content = content();
        if (content == null) {
            return 0;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // The refresh or load starts when the finger lifts, if the move went past the touch
            // slop. No header follows the finger here, unlike SmartRefreshLayout, which drags its
            // header along and needs it pulled past a set height.
            int pull = pull(ev.getY() - downY);
            if (header != null && pull != 0) {
                header.setVisibility(VISIBLE);
            }
            if (pull == 1 && refreshListener != null) {
                refreshListener.onRefresh(this);
            } else if (pull == -1 && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }
}
