/*
 * Outer RecyclerView whose adapter supplies the current ChildRecyclerView through
 * ChildRecyclerViewProvider. While this list is at its bottom, onTouchEvent moves the child with
 * scrollBy during a drag and starts child.fling on release. It sums the distance given to the
 * child in childOffset and shifts later events passed to super by that amount. A successful
 * forward fling stores pendingVelocity; when scrolling goes idle, flingChild passes a scaled
 * velocity to the child if this list is at its bottom. Interception is declined for vertical moves
 * that the child can still absorb.
 */
package com.ralrotec.ivoice.common.view.widget.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import nestedhelper.ChildRecyclerViewProvider;
import nestedhelper.FlingHelper;

/**
 * 自定义 外部 RecyclerView, 跟 ChildRecyclerView 配套使用,
 * 在 onTouchEvent 里获取 ChildView，处理 parent 与 child 的滑动衔接
 */
public class ParentRecyclerView extends RecyclerView {
    /**
     * Raw origin set on every non-MOVE event and used by shouldInterceptVerticalDrag as the base
     * for its deltas.
     */
    public int lastX, lastY;

    public final int touchSlop;
    /**
     * Positive velocityY of the last successful fling, or 0. It is cleared on ACTION_DOWN and
     * after flingChild runs.
     */
    public int pendingVelocity = 0;
    /**
     * lastRawY follows every event seen by onTouchEvent; downRawY keeps the ACTION_DOWN position,
     * so moves shorter than touchSlop from it are not passed to the child.
     */
    public float lastRawY = 0f;
    public float downRawY = 0f;
    public int maxFlingVelocity;
    public int minFlingVelocity;
    /**
     * Shared across gestures; it collects moves only while the child is being driven and is
     * cleared on release.
     */
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Both reset on down, up and cancel. childOffset sums the raw offsets already scrolled into
     * the child during the current gesture.
     */
    public boolean scrolledChild = false;
    public int childOffset = 0;

    public ParentRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initTouchConfig();
    }

    /**
     * 当滚动变为静止
     */
    public static void onScrollIdle(ParentRecyclerView rv) {
        BlockTracer2.enter(19097);
        rv.flingChild();
        BlockTracer2.exit(19097);
    }

    public final void scrollChildToTop(int position) {
        BlockTracer2.enter(19096);
        // Only position 0 resets the child, so going to the first item also shows the child from
        // its first item.
        if (position == 0) {
            ChildRecyclerView childRecyclerView = getChildRecyclerView();
            if (childRecyclerView != null) {
                childRecyclerView.scrollToPosition(0);
            }
        }
        BlockTracer2.exit(19096);
    }

    /**
     * parent fling 传递给 child
     */
    public final void flingChild() {
        BlockTracer2.enter(19090);
        // Worked example: a remaining velocity of 2000 gives the child 920 (×0.46). If the
        // remaining velocity is about zero, the recorded value is used instead, so 3000 gives 1500
        // (×0.5).
        if (isAtBottom() && pendingVelocity != 0) {
            float currentSpeed = FlingHelper.getCurrentVelocity(this);
            float mRatioSp2V;
            if (Math.abs(currentSpeed) > 2e-5f) {
                mRatioSp2V = 0.46f;
            } else {
                currentSpeed = pendingVelocity;
                mRatioSp2V = 0.50f;
            }
            currentSpeed *= mRatioSp2V;
            ChildRecyclerView childRecyclerView = getChildRecyclerView();
            if (childRecyclerView != null) {
                childRecyclerView.fling(0, (int) (currentSpeed));
            }
        }
        // Cleared whether or not a child fling started, so each recorded fling is used at most
        // once.
        pendingVelocity = 0;
        BlockTracer2.exit(19090);
    }

    /**
     * 获取 ChildRecyclerView
     */
    public ChildRecyclerView getChildRecyclerView() {
        BlockTracer2.enter(19091);
        // A null adapter, or one that does not implement the provider, yields null, and every
        // caller then skips the child.
        if (getAdapter() instanceof ChildRecyclerViewProvider) {
            ChildRecyclerView childRecyclerView = ((ChildRecyclerViewProvider) getAdapter()).getCurrentChildRecyclerView();
            BlockTracer2.exit(19091);
            return childRecyclerView;
        }
        BlockTracer2.exit(19091);
        return null;
    }


    public final void initTouchConfig() {
        BlockTracer2.enter(19083);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BlockTracer2.enter(19082);
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    onScrollIdle(ParentRecyclerView.this);
                }
                BlockTracer2.exit(19082);
            }
        });
        BlockTracer2.exit(19083);
    }


    /**
     * 外部事件分发拦截
     */
    public final boolean shouldInterceptVerticalDrag(MotionEvent event) {
        BlockTracer2.enter(19086);
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        // Non-MOVE events only reset the origin. Deltas during a move are cumulative from that
        // origin, not step by step.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            lastX = currentX;
            lastY = currentY;
            BlockTracer2.exit(19086);
            return false;
        }
        int deltaX = currentX - lastX;
        int deltaY = currentY - lastY;
        boolean shouldInterceptVerticalDrag;
        // With touchSlop 8, for example, a move of dx 3 and dy 20 goes on to
        // shouldDelegateToChild, while dy 6 or dx 25 returns false.
        if (Math.abs(deltaX) > Math.abs(deltaY) || Math.abs(deltaY) <= touchSlop) {
            //横向滑动或位移过小
            shouldInterceptVerticalDrag = false;

        } else {
            shouldInterceptVerticalDrag = shouldDelegateToChild(deltaY);
        }
        BlockTracer2.exit(19086);
        return shouldInterceptVerticalDrag;
    }

    public boolean isAtBottom() {
        BlockTracer2.enter(19092);
        boolean isAtBottom = !canScrollVertically(1);
        BlockTracer2.exit(19092);
        return isAtBottom;
    }

    public final boolean shouldDelegateToChild(int dy) {
        BlockTracer2.enter(19087);
        ChildRecyclerView child = getChildRecyclerView();
        if (child == null) {
            BlockTracer2.exit(19087);
            return false;
        }

        // A positive dy means the finger moved down. At the bottom, an upward finger move is
        // delegated while the child can still scroll further. Above the bottom, a downward finger
        // move is delegated while the child is not yet at its top.
        if (isAtBottom()) {
            boolean shouldDelegateToChild = dy < 0 && !child.isAtBottom();
            BlockTracer2.exit(19087);
            return shouldDelegateToChild;
        } else {
            boolean shouldDelegateToChild = dy > 0 && !child.isAtTop();
            BlockTracer2.exit(19087);
            return shouldDelegateToChild;
        }
    }

    /**
     * 事件分发，按下时重置滑动状态
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BlockTracer2.enter(19084);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pendingVelocity = 0;
                lastRawY = ev.getRawY();
                downRawY = ev.getRawY();
                scrolledChild = false;
                childOffset = 0;
                ChildRecyclerView childRecyclerView = getChildRecyclerView();
                // Touching down at the bottom while the child is away from its top halts this
                // list's own scroll, so the gesture can drive the child.
                if (isAtBottom() && childRecyclerView != null) {
                    if (!childRecyclerView.isAtTop()) {
                        stopScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolledChild = false;
                childOffset = 0;
                break;
        }
        boolean superResult;
        try {
            superResult = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(19084);
            return false;
        }
        BlockTracer2.exit(19084);
        return superResult;
    }

    /**
     * 当前页面滚动，记录 fiing 事件，用于向child传递
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        BlockTracer2.enter(19089);
        boolean flingResult = super.fling(velocityX, velocityY);
        // Only positive velocities are kept, meaning content moving toward the bottom, because
        // only those can carry on into the child.
        if (flingResult && velocityY > 0) {
            pendingVelocity = velocityY;
        } else {
            pendingVelocity = 0;
        }
        BlockTracer2.exit(19089);
        return flingResult;
    }

    /**
     * 拦截 规范 子View 什么时候可以分派touch 事件？
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        BlockTracer2.enter(19085);
        // A true result here means the child should get the drag, so interception is declined.
        // Otherwise the default RecyclerView rule applies.
        if (shouldInterceptVerticalDrag(ev)) {
            BlockTracer2.exit(19085);
            return false;
        }
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        BlockTracer2.exit(19085);
        return onInterceptTouchEvent;
    }

    /**
     * 滚到底部时，把滑动转交给 ChildRecyclerView
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        BlockTracer2.enter(19088);
        if (isAtBottom()) {
            //如果滚到底了
            ChildRecyclerView childRv = getChildRecyclerView();
            if (childRv != null) {
                // offsetY is positive when the finger moves up. For example, lastRawY 800 and a
                // current y of 780 give 20, which scrolls the child 20 px toward its end.
                int offsetY = (int) (lastRawY - e.getRawY());
                int offsetDownY = (int) (downRawY - e.getRawY());
                // Needs total travel since down beyond touchSlop, plus either an upward finger
                // move or a child that is still scrolled away from its top. A downward drag with
                // the child at its top falls through to this list.
                if (Math.abs(offsetDownY) > touchSlop && (offsetY>=0 || !childRv.isAtTop())) {    //dy>0 向上滚动
                    velocityTracker.addMovement(e);
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        // Velocity is in px per second, capped at maxFlingVelocity. It is negated
                        // because an upward swipe gives a negative yVelocity, while the child
                        // needs a positive value to scroll forward.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float yVelocity = velocityTracker.getYVelocity();
                        if (Math.abs(yVelocity) > minFlingVelocity) {
                            childRv.fling(0, -(int) yVelocity);
                        }
                        velocityTracker.clear();
                    } else {
                        childRv.scrollBy(0, offsetY);
                    }
                    // Added on ACTION_UP as well, so the total covers every offset given to the
                    // child during the gesture.
                    childOffset += offsetY;
                    lastRawY = e.getRawY();
                    scrolledChild = true;
                    BlockTracer2.exit(19088);
                    return true;
                }
            }
        }
        lastRawY = e.getRawY();
        if (scrolledChild) {
            // Shifting y by childOffset removes the distance the child already consumed, so the
            // superclass does not scroll this list by it again. For example, after 120 px went to
            // the child, y is raised by 120.
            MotionEvent copyEvent = MotionEvent.obtain(e.getDownTime(), e.getEventTime(),
                    e.getAction(), e.getX(), e.getY() + childOffset, e.getMetaState());
            boolean onTouchEvent = super.onTouchEvent(copyEvent);
            copyEvent.recycle();
            BlockTracer2.exit(19088);
            return onTouchEvent;

        } else {
            // On release without child scrolling, the tracker is emptied so the next gesture
            // starts with no old samples.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                velocityTracker.clear();
            }
            boolean onTouchEvent;
            try {
                onTouchEvent = super.onTouchEvent(e);
            } catch (Exception ex) {
                ex.printStackTrace();
                BlockTracer2.exit(19088);
                return false;
            }
            BlockTracer2.exit(19088);
            return onTouchEvent;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        BlockTracer2.enter(19094);
        // The child is reset before this list moves, for position 0 only.
        scrollChildToTop(position);
        super.scrollToPosition(position);
        BlockTracer2.exit(19094);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        BlockTracer2.enter(19095);
        scrollChildToTop(position);
        super.smoothScrollToPosition(position);
        BlockTracer2.exit(19095);
    }
}
