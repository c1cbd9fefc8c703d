/*
 * Inner RecyclerView meant to sit inside a ParentRecyclerView. During a mostly vertical touch
 * while this list is at its top, it lets the parent intercept again. A successful upward fling
 * stores its velocity in pendingVelocity. When scrolling goes idle, the scroll listener calls
 * flingParent, which hands a scaled velocity to the parent if this list has reached its top. The
 * parent is found lazily by walking up the view tree and is then cached.
 */
package com.ralrotec.ivoice.common.view.widget.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import nestedhelper.FlingHelper;

/**
 * 自定义 内部RecyclerView, 跟 ParentRecyclerView 配套使用
 */
public class ChildRecyclerView extends RecyclerView {
    /**
     * Filled by findParentRecyclerView and then reused; it stays null when no ancestor is a
     * ParentRecyclerView, and flingParent then does nothing.
     */
    public ParentRecyclerView parentView = null;

    /**
     * 从 fling -> fling 的传递
     */
    public int pendingVelocity = 0;

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    /**
     * 滚动停止
     */
    public static void onScrollStopped(ChildRecyclerView rv) {
        BlockTracer2.enter(19080);
        rv.flingParent();
        BlockTracer2.exit(19080);
    }

    /**
     * 滚动停止且到顶时，将向上的 fling 传递给 ParentRecyclerView
     */
    public final void flingParent() {
        BlockTracer2.enter(19072);
        findParentRecyclerView();
        // Three conditions must hold: a parent exists, this list is at its top, and an upward
        // fling was recorded. A new ACTION_DOWN clears the record, so a touch that stops scrolling
        // never flings the parent.
        if (parentView != null && isAtTop() && pendingVelocity != 0) {
            float currentSpeed = FlingHelper.getCurrentVelocity(this);
            float mRatioSp2V;
            // Worked example: if FlingHelper still reports -3000, the parent gets -1950 (×0.65).
            // If it reports about zero, the recorded value is used instead, so -4000 gives -2000
            // (×0.5). The int cast truncates toward zero.
            if (Math.abs(currentSpeed) > 2e-5f) {
                mRatioSp2V = 0.65f;
            } else {
                currentSpeed = pendingVelocity;
                mRatioSp2V = 0.5f;
            }
            currentSpeed *= mRatioSp2V;
            parentView.fling(0, (int) (currentSpeed));
            // Cleared so that a later idle state cannot fling the parent a second time.
            pendingVelocity = 0;
        }
        BlockTracer2.exit(19072);
    }

    /**
     * 获取绑定的 ParentRecyclerView
     */
    public final void findParentRecyclerView() {
        BlockTracer2.enter(19077);
        if (parentView == null) {
            ViewParent parent = getParent();
            // Stops at the first ParentRecyclerView ancestor, or at the root, where parent becomes
            // null and nothing is cached.
            while (parent != null && !(parent instanceof ParentRecyclerView)) {
                parent = parent.getParent();
            }
            if (parent instanceof ParentRecyclerView) {
                parentView = (ParentRecyclerView) parent;
            }
        }
        BlockTracer2.exit(19077);
    }

    /**
     * 初始化滚动监听
     */
    public final void initScrollListener() {
        BlockTracer2.enter(19071);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BlockTracer2.enter(19070);
                super.onScrollStateChanged(recyclerView, newState);
                // Idle is reached when a drag or fling ends, so this is the moment the leftover
                // fling can be passed up.
                if (newState == SCROLL_STATE_IDLE) {
                    onScrollStopped(ChildRecyclerView.this);
                }
                BlockTracer2.exit(19070);
            }
        });
        BlockTracer2.exit(19071);
    }


    /**
     * 判断 view 是否 是当前 类的包含的子view
     */
    public final boolean isViewInside(View view) {
        BlockTracer2.enter(19079);
        if (view == null) {
            BlockTracer2.exit(19079);
            return false;
        }
        // Starts from the view's own parent, so passing this view itself returns true only if it
        // is nested inside itself.
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                BlockTracer2.exit(19079);
                return true;
            }
            parent = parent.getParent();
        }
        BlockTracer2.exit(19079);
        return false;
    }

    /**
     * 是否滚到底部
     */
    public boolean isAtBottom() {
        BlockTracer2.enter(19076);
        boolean isAtBottom = !canScrollVertically(1);
        BlockTracer2.exit(19076);
        return isAtBottom;
    }

    /**
     * 是否滚到顶部
     */
    public boolean isAtTop() {
        BlockTracer2.enter(19075);
        boolean isAtTop = !canScrollVertically(-1);
        BlockTracer2.exit(19075);
        return isAtTop;
    }

    public int lastRawX, lastRawY;

    /**
     * 同事件分发，规范 父 View 什么时候可以拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        BlockTracer2.enter(19073);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture drops any stale fling record.
            pendingVelocity = 0;
        }
        int deltaX;
        int deltaY;
        int currentRawX = (int) event.getRawX();
        int currentRawY = (int) event.getRawY();
        // The origin is updated only on non-MOVE events, so during a move the deltas are measured
        // from the down point, not from the previous move. For example, down at y=500 and moves to
        // 520 then 540 give deltaY 20, then 40.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            lastRawX = currentRawX;
            lastRawY = currentRawY;
        }
        deltaX = currentRawX - lastRawX;
        deltaY = currentRawY - lastRawY;
        // On non-MOVE events both deltas are 0, so the check passes whenever the list is at its
        // top. Clearing disallow-intercept lets the parent take over a vertical drag once this
        // list can scroll no further up.
        if (isAtTop() && //滑到顶了
                Math.abs(deltaX) <= Math.abs(deltaY) && //避开横向滑动
                getParent() != null
        ) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        boolean  superResult=   super.dispatchTouchEvent(event);
        BlockTracer2.exit(19073);
        return superResult;
    }

    /**
     * 记录 fiing 事件，向 parent传递
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        BlockTracer2.enter(19074);
        // When detached, nothing is flung and pendingVelocity keeps its previous value.
        if (!isAttachedToWindow()) {
            BlockTracer2.exit(19074);
            return false;
        }
        boolean fileResult = super.fling(velocityX, velocityY);
        // Only negative (upward) velocities are kept, because only those can continue into the
        // parent once this list reaches its top.
        if (fileResult && velocityY<0) {
            pendingVelocity = velocityY;
        } else {
            pendingVelocity = 0;
        }
        BlockTracer2.exit(19074);
        return fileResult;
    }

    /**
     * 仅处理当前 view 内部子view 的焦点请求
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        BlockTracer2.enter(19078);
        // Focus requests for views that are not descendants of this list are dropped. An
        // IllegalArgumentException thrown by the superclass is caught and printed, so focus
        // handling never crashes the view.
        if (child != null && isViewInside(child)) {
            try {
                super.requestChildFocus(child, focused);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        BlockTracer2.exit(19078);
    }
}
