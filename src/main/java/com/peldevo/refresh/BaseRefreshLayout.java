package com.peldevo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.peldevo.refresh.contract.FootContract;
import com.peldevo.refresh.contract.HeadContract;

/**
 * Holds one scrolling child (the content) between a header above it and a footer below it.
 * Dragging down while the content is at its top pulls the header in; released past the trigger
 * distance it refreshes. Dragging up at the content's bottom does the same with the footer and
 * loads more, while load-more is enabled. Subclasses supply the header and footer views.
 */
public abstract class BaseRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The views move by half the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;

    private final View headerView;
    private final View footerView;
    private final HeadContract headContract;
    private final FootContract footContract;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    /**
     * How far the views must move before a release refreshes or loads more.
     */
    private final int triggerDistance;

    private float downY;
    private float lastY;
    /**
     * 1 while pulling down, -1 while pushing up, 0 when not dragging.
     */
    private int dragDirection;
    /**
     * Offset of the views: positive pulled down, negative pushed up.
     */
    private float offset;
    private boolean overTrigger;

    public BaseRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = createHeaderView();
        headContract = (HeadContract) headerView;
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerView = createFooterView();
        footContract = (FootContract) footerView;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view shown above the content; it must implement HeadContract.
     */
    protected abstract View createHeaderView();

    /**
     * The view shown below the content; it must implement FootContract.
     */
    protected abstract View createFooterView();

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /**
     * true holds the header open and shows it refreshing; false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(triggerDistance);
            headContract.onRefresh();
        } else if (offset > 0) {
            moveTo(0);
        }
    }

    /**
     * true holds the footer open and shows it loading; false closes it.
     */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        if (loadMore) {
            moveTo(-triggerDistance);
            footContract.onLoadMore();
        } else if (offset < 0) {
            moveTo(0);
        }
    }

    /**
     * The content is the child that is neither header nor footer.
     */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                // The content fills the layout.
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        headerView.layout(left, top - headerView.getMeasuredHeight(), right, top);
        footerView.layout(left, bottom, right, bottom + footerView.getMeasuredHeight());
        View content = contentView();
        if (content != null) {
            content.layout(left, top, right, bottom);
        }
    }

    private boolean canPullDown() {
        View content = contentView();
        return !refreshing && !loadingMore && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPushUp() {
        View content = contentView();
        return enableLoadMore && !refreshing && !loadingMore && content != null
                && !content.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop in a direction the content can't
     * scroll any further.
     */
    private boolean startDragIfNeeded(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            dragDirection = 1;
            headContract.onPullEnable(false);
        } else if (dy < -touchSlop && canPushUp()) {
            dragDirection = -1;
            footContract.onPushEnable(false);
        } else {
            return false;
        }
        overTrigger = false;
        lastY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture.
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                float next = offset + (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // A drag stays on its own side and stops at twice the trigger distance.
                if (dragDirection > 0) {
                    next = Math.max(0, Math.min(next, 2 * triggerDistance));
                } else {
                    next = Math.min(0, Math.max(next, -2 * triggerDistance));
                }
                moveTo(next);
                boolean over = Math.abs(next) >= triggerDistance;
                if (over != overTrigger) {
                    overTrigger = over;
                    if (dragDirection > 0) {
                        headContract.onPullEnable(over);
                    } else {
                        footContract.onPushEnable(over);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && overTrigger) {
                    overTrigger = false;
                    if (direction > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                } else {
                    overTrigger = false;
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        setLoadMore(true);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Shifts header, content and footer together.
     */
    private void moveTo(float newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(newOffset);
        }
    }
}
