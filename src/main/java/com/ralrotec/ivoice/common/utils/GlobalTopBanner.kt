/*
 * Shows one transient banner at the top of an activity's content view, slides it in, and dismisses
 * it after a delay or on an upward swipe; a tap opens the payload's link. show posts to the decor
 * view, and attachBanner then inflates and binds the view into a tagged overlay container before
 * scheduling the slide-in and the timed animateOut. The pending dismiss runnable, the current
 * animator and the weak references to container, banner and activity describe a single banner.
 * reset clears them before a new banner is attached and when the owning activity is destroyed. All
 * work runs on the main thread, through view posts and a main-looper handler.
 */
package com.ralrotec.ivoice.common.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.share.AppRouter
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.event.GlobalTopBannerPayload
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import androidx.core.math.MathUtils
import java.lang.ref.WeakReference
import density.DensityUtils

object GlobalTopBanner {

    /**
     * Tag used to find the overlay container already added to the content view, so repeated shows
     * reuse one container instead of stacking new ones.
     */
    private const val TAG_CONTAINER = "GlobalTopBannerContainer"

    /**
     * Margin in dp, converted to px for the top inset (below the status bar) and for the left and
     * right insets.
     */
    private const val DEFAULT_MARGIN = 8

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so the auto-dismiss callback can be removed when it is replaced, when reset runs, or
     * when the banner is dismissed early by a swipe.
     */
    private var pendingDismiss: Runnable? = null

    /**
     * The running slide-in or slide-out set; it is cancelled before any new animation or drag
     * starts, so two animators never drive the same properties.
     */
    private var currentAnimator: Animator? = null

    /**
     * Weak references, so this singleton does not keep a destroyed activity's views reachable.
     */
    private var containerRef: WeakReference<FrameLayout?>? = null

    private var bannerViewRef: WeakReference<View?>? = null

    private var activityRef: WeakReference<Activity?>? = null

    private val imageOptions by lazy { buildImageOptions() }

    fun show(activity: Activity, payload: GlobalTopBannerPayload) {
        // Nothing is shown when both texts are blank or the duration is not positive.
        if (payload.title.isBlank() && payload.message.isBlank()) return
        if (payload.durationMillis <= 0L) return

        val decorView = activity.window?.decorView ?: return
        // Attaching is deferred to a decor-view post, so view changes run on the main thread after
        // the current pass.
        decorView.post {
            attachBanner(activity, payload)
        }
    }

    private fun attachBanner(activity: Activity, payload: GlobalTopBannerPayload) {
        val rootView = activity.findViewById<ViewGroup?>(android.R.id.content) ?: return
        // Reuses the tagged container when present; otherwise creates one and adds it to the
        // content view.
        val container = rootView.findViewWithTag<FrameLayout?>(TAG_CONTAINER)
            ?: createContainer(activity).also { rootView.addView(it) }

        // The container is passed as parent without attaching, so the inflated root gets
        // FrameLayout layout params.
        val bannerView =
            LayoutInflater.from(activity).inflate(R.layout.layout_global_top_banner, container, false)

        // Cancels the old timer and animations and empties the old container before the new banner
        // goes in.
        reset()

        bindBannerData(bannerView, payload)
        setupSwipeDismiss(bannerView)
        // Moves the banner above its slot and makes it invisible before it is added, so it does
        // not appear at its final position first.
        prepareHidden(bannerView)

        container.removeAllViews()
        container.addView(bannerView)

        // The references must be set before the slide-in runs, because animateIn checks that its
        // view is still the current banner.
        containerRef = WeakReference(container)
        bannerViewRef = WeakReference(bannerView)
        activityRef = WeakReference(activity)

        // The touch listener consumes touches and calls performClick for taps, which is how this
        // listener is reached.
        bannerView.setOnClickListener {
            if (payload.jumpUrl.isNotBlank()) {
                AppRouter.openUrl(activity, payload.jumpUrl)
            }
        }

        scheduleAnimateIn(bannerView)
        // The timer starts at attach time, so the 220 ms slide-in counts toward the duration; with
        // 3000 ms, the slide-out starts 3000 ms after attaching.
        scheduleAutoDismiss(payload.durationMillis)
    }

    fun onActivityDestroyed(activity: Activity) {
        // Only the activity that owns the current banner clears it; other activities being
        // destroyed leave it in place.
        if (activityRef?.get() == activity) {
            reset()
        }
    }

    /**
     * Each step tolerates null references, so it can run when no banner is showing.
     */
    private fun reset() {
        pendingDismiss?.let { mainHandler.removeCallbacks(it) }
        pendingDismiss = null
        currentAnimator?.cancel()
        currentAnimator = null
        bannerViewRef?.get()?.animate()?.cancel()
        containerRef?.get()?.removeAllViews()
        containerRef = null
        bannerViewRef = null
        activityRef = null
    }

    private fun scheduleAutoDismiss(duration: Long) {
        pendingDismiss?.let { mainHandler.removeCallbacks(it) }
        if (duration <= 0L) return
        val runnable = Runnable { animateOut() }
        mainHandler.postDelayed(runnable, duration)
        pendingDismiss = runnable
    }

    private fun scheduleAnimateIn(bannerView: View) {
        // Posting to the banner lets it be attached and laid out before the animation starts.
        bannerView.post {
            animateIn(bannerView)
        }
    }

    private fun animateIn(bannerView: View) {
        // Skips the animation if the banner was reset or replaced before the post ran.
        if (bannerViewRef?.get() != bannerView) return
        currentAnimator?.cancel()
        currentAnimator = null
        // Starts from the current translation and alpha, so an interrupted state continues
        // smoothly to rest.
        val translation =
            ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_Y, bannerView.translationY, 0f)
        val alpha =
            ObjectAnimator.ofFloat(bannerView, View.ALPHA, bannerView.alpha, 1f)
        val animatorSet = AnimatorSet().apply {
            playTogether(translation, alpha)
            duration = 220
            interpolator = DecelerateInterpolator()
            addListener(BannerAnimationListener())
        }
        currentAnimator = animatorSet
        animatorSet.start()
    }

    private fun animateOut() {
        val container = containerRef?.get() ?: return
        val bannerView = bannerViewRef?.get() ?: return
        pendingDismiss?.let { mainHandler.removeCallbacks(it) }
        pendingDismiss = null
        currentAnimator?.cancel()
        currentAnimator = null
        bannerView.animate().cancel()
        // Moves the banner up by its height plus 16 dp; for example, with a 200 px height and 16
        // dp as 48 px, the target is -248 px.
        val distance = -getBannerHeight(bannerView)
        val translation =
            ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_Y, bannerView.translationY, distance)
        val alpha =
            ObjectAnimator.ofFloat(bannerView, View.ALPHA, bannerView.alpha, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translation, alpha)
        animatorSet.duration = 220
        animatorSet.interpolator = DecelerateInterpolator()
        // The dismiss listener removes the view and clears the shared references once the
        // slide-out ends.
        animatorSet.addListener(BannerDismissListener(bannerView, container))
        currentAnimator = animatorSet
        animatorSet.start()
    }

    private fun getBannerHeight(bannerView: View): Float {
        // prepareHidden runs before layout, when height is usually 0, so this falls back to
        // measured height, then a fixed positive XML height (MATCH_PARENT and WRAP_CONTENT are
        // negative), then 82 dp.
        val height = bannerView.height.takeIf { it > 0 }
            ?: bannerView.measuredHeight.takeIf { it > 0 }
            ?: bannerView.layoutParams?.height?.takeIf { it > 0 }
            ?: DensityUtils.toPx(82f)
        return height.toFloat() + DensityUtils.toPx(16f)
    }

    private fun createContainer(activity: Activity): FrameLayout {
        // Full width with wrap-content height, pinned to the top; clipping is off so the shifted
        // banner is still drawn, and elevation lifts it above the content.
        return FrameLayout(activity).apply {
            tag = TAG_CONTAINER
            clipChildren = false
            clipToPadding = false
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
                topMargin = getStatusBarHeight(activity) + DensityUtils.toPx(DEFAULT_MARGIN.toFloat())
                leftMargin = DensityUtils.toPx(DEFAULT_MARGIN.toFloat())
                rightMargin = DensityUtils.toPx(DEFAULT_MARGIN.toFloat())
            }
            elevation = DensityUtils.toPx(10f).toFloat()
        }
    }

    /**
     * Colors change only when the payload gives them, the status icon is hidden without a
     * resource, and a non-blank image URL takes precedence over imageRes.
     */
    private fun bindBannerData(bannerView: View, payload: GlobalTopBannerPayload) {
        val title = bannerView.findViewById<TextView>(R.id.tv_global_top_banner_title)
        val message = bannerView.findViewById<TextView>(R.id.tv_global_top_banner_message)
        title.text = payload.title
        message.text = payload.message
        payload.titleColor?.let { title.setTextColor(it) }
        payload.messageColor?.let { message.setTextColor(it) }

        val status = bannerView.findViewById<ImageView>(R.id.iv_global_top_banner_status)
        status.visibility = if (payload.statusIconRes == null) View.GONE else View.VISIBLE
        payload.statusIconRes?.let(status::setImageResource)

        val image = bannerView.findViewById<ImageView>(R.id.iv_global_top_banner)
        if (payload.imageUrl.isNotBlank()) {
            ImageLoader2.getInstance().displayImage(payload.imageUrl, image, imageOptions)
        } else {
            ImageLoader2.getInstance().loadRes(payload.imageRes, image, imageOptions)
        }
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the platform status-bar dimension by name and falls back to 24 dp when it is
        // not found.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else {
            DensityUtils.toPx(24f)
        }
    }

    private fun buildImageOptions(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder()
            .centerCrop()
            .roundCorner(DensityUtils.toPx(6f))
            .placeholder(R.mipmap.app_icon)
            .error(R.mipmap.app_icon)
            .build()
    }

    private class BannerAnimationListener() : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The identity check stops an older set's end, such as a cancel on replacement, from
            // clearing a newer animator.
            if (currentAnimator === animation) {
                currentAnimator = null
            }
        }
    }

    private class BannerDismissListener(
        private val bannerView: View,
        private val container: FrameLayout
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Tears down only if this view is still current; if a newer banner took its place, the
            // container holds that banner and is left alone.
            if (bannerViewRef?.get() == bannerView) {
                container.removeAllViews()
                bannerViewRef = null
                containerRef = null
                activityRef = null
                currentAnimator = null
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSwipeDismiss(bannerView: View) {
        // Locals captured by the listener, so each banner has its own drag state.
        var initialY = 0f
        var initialTranslation = 0f
        var isDragging = false
        val baseSwipeThreshold = 18f
        val swipePx = DensityUtils.toPx(baseSwipeThreshold)
        val touchSlop = ViewConfiguration.get(bannerView.context).scaledTouchSlop
        bannerView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    initialY = event.rawY
                    initialTranslation = v.translationY
                    isDragging = false
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaY = event.rawY - initialY
                    // A drag starts only after upward motion passes the touch slop; it cancels the
                    // slide-in so the finger controls translation from then on.
                    if (deltaY < -touchSlop && !isDragging) {
                        currentAnimator?.cancel()
                        currentAnimator = null
                        v.animate().cancel()
                        isDragging = true
                    }
                    // Downward motion is ignored; the banner only follows the finger upward from
                    // its start.
                    if (deltaY < 0f) {
                        v.translationY = initialTranslation + deltaY
                        // Fades with distance relative to height, within 0.3 to 1; with a 200 px
                        // height, -100 px gives 0.5 and -180 px gives 0.3. maxOf avoids dividing
                        // by zero.
                        v.alpha = MathUtils.clamp(deltaY / maxOf(v.height, 1) + 1f, 0.3f, 1f)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Release past 18 dp up dismisses; otherwise a tap without a drag clicks, and
                    // a short drag springs back.
                    if (v.translationY < -swipePx) {
                        animateOut()
                    } else {
                        if (!isDragging) {
                            v.performClick()
                        } else {
                            v.animate()
                                .translationY(0f)
                                .alpha(1f)
                                .setDuration(220)
                                .start()
                        }
                    }
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture always springs back and never dismisses.
                    v.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(220)
                        .start()
                    true
                }
                else -> false
            }
        }
    }

    private fun prepareHidden(bannerView: View) {
        bannerView.translationY = -getBannerHeight(bannerView)
        bannerView.alpha = 0f
    }
}
