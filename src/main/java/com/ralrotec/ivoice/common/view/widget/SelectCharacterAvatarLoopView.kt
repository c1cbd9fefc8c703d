/*
 * Shows a row of overlapping round avatars that turn over in a loop. On each tick the row slides
 * one slot to the right, the rightmost avatar fades out and a hidden avatar at the left fades in.
 * setAvatarList builds one hidden entrant followed by up to three visible avatars. The listener it
 * installs moves the faded view back to the front with the next image when each animation ends.
 * startLoop reruns startAnimation every loopInterval until stopLoop or detachment.
 */
package com.ralrotec.ivoice.common.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions

class SelectCharacterAvatarLoopView(
    context: Context, attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs) {

    private val visibleCount = 3
    private val avatarSize = CommonUtils.contextDpToPx(context, 48)
    private val overlapWidth = CommonUtils.contextDpToPx(context, 20)
    private val avatarPadding = CommonUtils.contextDpToPx(context, 1)
    private val edgeInset = CommonUtils.contextDpToPx(context, 16)
    /**
     * Left padding that offsets the overlap: with 16, 48 and 20 dp this gives 16 − (48 − 40) = 8
     * dp, and it is never negative.
     */
    private val startPadding: Int = (edgeInset - (avatarSize - overlapWidth * 2))
        .coerceAtLeast(0)
    private val animDuration = 750L
    private val loopInterval = 1500L

    private val imageOptions by lazy { createImageOptions() }

    private var avatarAnimator: AnimatorSet? = null
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Runs one animation and then re-posts itself, so each 750 ms slide is followed by 750 ms of
     * rest.
     */
    private val loopRunnable = object : Runnable {
        override fun run() {
            startAnimation()
            postDelayed(this, loopInterval)
        }
    }

    init {
        setPadding(startPadding, paddingTop, paddingRight, paddingBottom)
        // Lets avatars pushed left by their negative margins draw into the padding area instead of
        // being cut off.
        clipToPadding = false
    }

    private fun createImageOptions(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .circleCrop()
            .build()
    }

    fun createAvatarView(hidden: Boolean, leftMargin: Int, rightMargin: Int = 0): ImageView {
        return ImageView(context).apply {
            val params = LayoutParams(avatarSize, avatarSize).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
            }
            layoutParams = params

            visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            background = ContextCompat.getDrawable(context, R.drawable.bg_shape_radius_48_solid_ffffff)
            setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        }
    }

    private fun loadAvatarImage(url: String, view: ImageView) {
        if (url.isBlank()) view.setImageResource(R.drawable.icon_defult_timbre)
        else ImageLoader2.getInstance().displayImage(url, view, imageOptions)
    }

    /**
     * Cancels any running cycle first, with its listeners removed so the cancel does not trigger
     * the end-of-animation rotation. A list of one or two items yields fewer than four children,
     * so there is nothing to turn over and the method returns false.
     */
    private fun startAnimation(): Boolean {
        avatarAnimator?.removeAllListeners()
        avatarAnimator?.cancel()
        avatarAnimator = null

        if (childCount < 4) return false

        avatarAnimator = AnimatorSet().apply { duration = animDuration }

        CommonUtils.getChildViews(this).forEachIndexed { index, view ->
            val childW = view.layoutParams.width

            when (index) {
                0 -> {
                    val nextView = getChildAt(1)
                    val nextW = nextView.layoutParams.width
                    // The target is the next child's layout x, so the entrant lands exactly where
                    // the first visible avatar sits.
                    val distX = nextView.x - view.x + (nextW - childW) / 2
                    val moveAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, distX)
                    val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
                    avatarAnimator?.playTogether(moveAnim, alphaAnim)
                }

                childCount - 1 -> {
                    val moveAnim = ObjectAnimator.ofFloat(
                        view, View.TRANSLATION_X, 0f, overlapWidth.toFloat()
                    )
                    val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
                    avatarAnimator?.playTogether(moveAnim, alphaAnim)
                }

                else -> {
                    val nextView = getChildAt(index + 1)
                    val nextW = nextView.layoutParams.width
                    val distX = nextView.x - view.x + (nextW - childW) / 2
                    // A single-value animation starts from the current translation, which the end
                    // listener has reset to 0.
                    val moveAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, distX)
                    val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 1f)
                    avatarAnimator?.playTogether(moveAnim, alphaAnim)
                }
            }
        }

        animatorListener?.let { avatarAnimator?.addListener(it) }
        avatarAnimator?.start()
        return true
    }

    fun startLoop() {
        // Removing first stops repeated calls from stacking several loops; the first turn comes
        // one interval after the call.
        removeCallbacks(loopRunnable)
        postDelayed(loopRunnable, loopInterval)
    }

    fun stopLoop() {
        removeCallbacks(loopRunnable)
    }

    /** A character is picked: the empty state's avatars stop turning over. */
    fun showSelectedCharacter() = stopLoop()

    /** No character is picked: the empty state's avatars turn over again. */
    fun showEmptyCharacter() = startLoop()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoop()
        // Listeners are removed before cancel because cancelling an AnimatorSet reports
        // onAnimationEnd, which would otherwise rotate the children of a detached view.
        avatarAnimator?.removeAllListeners()
        avatarAnimator?.cancel()
        avatarAnimator = null
    }

    fun setAvatarList(avatarList: List<CharacterModel>) {
        // An empty list falls back to three blank models, which still yields four children, so the
        // placeholder avatars animate.
        val resolvedAvatarList = if (avatarList.isEmpty()) {
            listOf(
                CharacterModel(),
                CharacterModel(),
                CharacterModel()
            )
        } else {
            avatarList
        }
        avatarAnimator?.removeAllListeners()
        avatarAnimator?.cancel()
        avatarAnimator = null
        removeAllViews()
        // The number of visible avatars, at most three; it also indexes the first item not yet
        // shown.
        var avatarListIndex = resolvedAvatarList.size.coerceAtMost(visibleCount)

        resolvedAvatarList.take(avatarListIndex).forEachIndexed { index, _ ->
            if (index == 0) {
                // The entrant loads the first unshown item, or wraps to item 0 when every item is
                // already visible.
                val animView = createAvatarView(true, leftMargin = -overlapWidth)
                addView(animView)
                // 动画入场图
                loadAvatarImage(
                    resolvedAvatarList[if (avatarListIndex < resolvedAvatarList.size) avatarListIndex else 0].avatarUrl,
                    animView
                )
            }

            val view = createAvatarView(
                false,
                leftMargin = -overlapWidth,
                rightMargin = if (index == avatarListIndex - 1) overlapWidth else 0
            )
            addView(view)
            // Visible avatars are added in reverse order, so the rightmost shows item 0: with five
            // items the children load items 3, 2, 1 and 0.
            loadAvatarImage(resolvedAvatarList[avatarListIndex - index - 1].avatarUrl, view)
        }
        // The next item to load on rotation. The entrant already took avatarListIndex, so this
        // starts one past it (4 for five items) and is taken modulo the list size.
        var i = ++avatarListIndex

        animatorListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The entrant stays invisible until here, so it does not flash at full alpha
                // before the fade-in starts at 0.
                CommonUtils.getFirstChild(this@SelectCharacterAvatarLoopView)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // Any exception during the rotation is caught and dropped, and the children are
                // left as they are.
                runCatching {
                    // 取出最后一个子View（即动画中淡出的头像）
                    CommonUtils.getLastChild(this@SelectCharacterAvatarLoopView)?.let { newView ->
                        // 从容器中移除，准备重新放到第一个位置
                        removeView(newView)
                        // Hidden again until the next onAnimationStart; its alpha is already 0
                        // from the fade-out, which matches the start of the fade-in.
                        newView.visibility = View.INVISIBLE
                        (newView.layoutParams as? LayoutParams)?.leftMargin = -overlapWidth
                        (newView.layoutParams as? LayoutParams)?.rightMargin = 0
                        // 重新加入到容器开头
                        addView(newView, 0)
                        (newView as? ImageView)?.run {
                            loadAvatarImage(
                                resolvedAvatarList.getOrNull(i % resolvedAvatarList.size)?.avatarUrl ?: "",
                                this
                            )
                            i++
                        }
                    }
                    // 更新最后一个View的样式
                    CommonUtils.getLastChild(this@SelectCharacterAvatarLoopView)?.let { last ->
                        last.layoutParams?.let {
                            (it as? LayoutParams)?.run {
                                // The new rightmost avatar takes the trailing overlap margin that
                                // the removed view had, so the total width of the row stays the
                                // same.
                                leftMargin = -overlapWidth
                                rightMargin = overlapWidth
                            }
                        }
                    }
                    // 重置所有View的X轴平移
                    CommonUtils.getChildViews(this@SelectCharacterAvatarLoopView).forEach {
                        // Layout positions already reflect the shifted order, so clearing the
                        // translations stops each avatar from being offset twice.
                        it.translationX = 0f
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
    }
}
