/*
 * Wraps content in a FrameLayout that the user can drag to the right and release to trigger a back
 * callback. onInterceptTouchEvent records the down point and takes over the gesture once a
 * rightward, mostly horizontal move passes the touch slop. After that, onTouchEvent moves the view
 * with the finger, reports a fade value, and on release either calls onBackTrigger or animates
 * back to the origin. Both methods share the down coordinates, the velocity tracker and
 * isBackTriggered, which swallows the rest of a gesture after a trigger until the next
 * ACTION_DOWN.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import kotlin.math.abs

open class SwipeBackLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var downRawX = 0f
    private var downRawY = 0f
    private var isSwiping = false

    /**
     * One quarter of the display size; on a display 1080px wide, a drag has to exceed 270px.
     */
    private val minSwipeDistanceX = context.resources.displayMetrics.widthPixels * 0.25f
    private val minSwipeDistanceY = context.resources.displayMetrics.heightPixels * 0.25f
    /**
     * Pixels per second, because the tracker computes velocity with units of 1000.
     */
    private val minVelocity = 1000f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var velocityTracker: VelocityTracker? = null
    private var isBackTriggered = false

    var onAlphaCallback: ((Float) -> Unit)? = null
    var onBackTrigger: (() -> Unit)? = null

    /**
     * This also clears onBackTrigger, so a layout reattached after detach fires no back until the
     * callback is assigned again.
     */
    fun reset() {
        clearAnimation()
        translationX = 0f
        translationY = 0f
        onBackTrigger = null
    }

    open override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                isSwiping = false
                isBackTriggered = false
                velocityTracker?.recycle()
                // The previous tracker is recycled before a new one is obtained, so only one is
                // held at a time.
                velocityTracker = VelocityTracker.obtain().apply { addMovement(ev) }
                return isSwiping || super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downRawX
                val dy = ev.rawY - downRawY
                // Only a rightward move that is mostly horizontal starts a swipe. For example, dx
                // 30 and dy 10 with a slop of 24 intercept, while any leftward move never does.
                if (abs(dx) > abs(dy) && abs(dx) > touchSlop && dx > 0) {
                    isSwiping = true
                }
                return isSwiping || super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.recycle()
                velocityTracker = null
                return isSwiping || super.onInterceptTouchEvent(ev)
            }
        }
        return isSwiping || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // After a trigger, every event is consumed and ignored until the next ACTION_DOWN resets
        // the flag in onInterceptTouchEvent.
        if (isBackTriggered) return true
        velocityTracker?.addMovement(ev)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downRawX
                val dy = ev.rawY - downRawY
                // Horizontal offset follows the finger only while it is between 0 and the view's
                // width, and otherwise snaps to 0. Vertical offset follows dy with no limit.
                val newTranslationX = if (dx > 0 && dx <= width * 1.0f) dx else 0f
                translationX = newTranslationX
                translationY = dy
                val maxOffset = width * 0.5f
                // With a width of 1080, maxOffset is 540, so a 270px drag gives 0.5. The clamp
                // keeps the value between 0.5 and 1, so fading stops at half width.
                val alpha = 1 - abs(newTranslationX) / maxOffset
                onAlphaCallback?.invoke(alpha.coerceIn(0.5f, 1f))
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = ev.rawX - downRawX
                val dy = ev.rawY - downRawY
                velocityTracker?.computeCurrentVelocity(1000)
                val xVelocity = velocityTracker?.xVelocity ?: 0f
                val yVelocity = velocityTracker?.yVelocity ?: 0f
                val exceedDistanceX = abs(dx) > minSwipeDistanceX
                // Horizontal velocity counts only for rightward flings and vertical velocity only
                // for upward flings, while distance counts in either direction.
                val exceedVelocityX = abs(xVelocity) > minVelocity && xVelocity > 0
                val exceedDistanceY = abs(dy) > minSwipeDistanceY
                val exceedVelocityY = abs(yVelocity) > minVelocity && yVelocity < 0
                // A trigger needs one threshold crossed and the view actually moved. For example,
                // a 300px rightward drag on a 1080px display exceeds 270 and fires once; otherwise
                // the view animates back over 200 ms.
                if ((exceedDistanceX || exceedVelocityX || exceedDistanceY || exceedVelocityY) && (translationX != 0f || translationY != 0f)) {
                    isBackTriggered = true
                    onBackTrigger?.invoke()
                } else {
                    animate().translationX(0f).translationY(0f)
                        .setInterpolator(DecelerateInterpolator()).setDuration(200).start()
                }
                velocityTracker?.recycle()
                velocityTracker = null
                return true
            }
        }
        // Returning true for every event, including a DOWN no child took, keeps the rest of the
        // gesture arriving here.
        return true
    }
}
