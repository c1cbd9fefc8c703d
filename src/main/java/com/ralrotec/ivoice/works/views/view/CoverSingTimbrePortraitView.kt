/*
 * Shows up to three overlapping round avatars in a row and, on a timer, shifts them one slot to
 * the right, so a new face slides in from the left while the rightmost one fades out.
 * setAvatarList builds the child views and a listener that recycles the exiting view. startLoop
 * posts a runnable that calls playWaveAnimation every loopInterval; each call builds an
 * AnimatorSet over all children and attaches that listener. The animatorSet field is shared by
 * setAvatarList, each animation step and onDetachedFromWindow, and its listeners are always
 * removed before it is cancelled.
 */
package com.ralrotec.ivoice.works.views.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.ralrotec.ivoice.common.models.CharacterModel
import androidx.core.view.children as childViews
import com.ralrotec.ivoice.utils.getFirstChild
import com.ralrotec.ivoice.utils.getLastChild
import com.ralrotec.ivoice.works.R
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.lzlogan.Logz
import density.DensityUtils

class CoverSingTimbrePortraitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayoutCompat(context, attrs) {

    private val logTag = "CoverSingTimbrePortraitView"
    /**
     * Caps both the number of visible avatars and the index of the hidden incoming one. With 3, a
     * full strip holds four children, which is the minimum playWaveAnimation needs.
     */
    private val maxVisibleCount = 3
    private val avatarSize = DensityUtils.dpToPx(48f)
    /**
     * Each avatar's negative left margin pulls it this far over its left neighbour. The same
     * distance is the last avatar's right margin and the length of its exit slide.
     */
    private val overlapOffset = DensityUtils.dpToPx(20f)
    /**
     * One step lasts 750 ms and steps are posted 1500 ms apart, so the strip rests for about 750
     * ms between shifts.
     */
    private val animationDuration = 750L
    private val loopInterval = 1500L
    private val borderWidth = DensityUtils.dpToPx(1F)

    private var animatorSet: AnimatorSet? = null
    private var animationListener: Animator.AnimatorListener? = null

    private val timbreImageOptionLazy = lazy(::createTimbreImageOption)

    fun setAvatarList(avatarList: List<CharacterModel>) {
        // Listeners are removed before cancel so the cancel does not fire onAnimationEnd and
        // reorder views that are about to be removed.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        animatorSet = null
        removeAllViews()
        // 1. 个数判断
        var n = avatarList.size.coerceAtMost(maxVisibleCount)

        // For a list of five, n is 3, so the children are a hidden view for avatarList[3] followed
        // by visible views for avatarList[2], [1] and [0]. With exactly n items, the hidden view
        // reuses avatarList[0]. With fewer than three items, the strip has under four children and
        // never animates.
        avatarList.take(n).forEachIndexed { index, characterModel ->

            if (index == 0) {
                // 视觉上第一个, 初始不可见, 动画开始时飞入
                val firstImageView = ImageView(context).apply {
                    // The hidden incoming view sits one overlap to the left of the first visible
                    // avatar, ready to slide onto it.
                    layoutParams = LayoutParams(avatarSize, avatarSize).apply {
                        marginStart = -overlapOffset
                        marginEnd = 0
                    }
                    visibility = INVISIBLE
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_shape_radius_48_solid_ffffff
                    )
                    // Padding of borderWidth lets the white rounded background show as a ring
                    // around the image.
                    setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
                }
                addView(firstImageView)
                // 取列表中第 n 个头像, 不存在时取第 0 个
                ImageLoader2.getInstance()
                    .displayImage(
                        avatarList[if (n < avatarList.size) n else 0].avatarUrl,
                        firstImageView,
                        getTimbreImageOption()
                    )
            }
            // 2. 头像显示顺序 n~1, 负边距重叠显示
            // 结合对称偏移动画, 实现的换头旋转效果
            val imageView = ImageView(context).apply {
                // Each visible avatar overlaps its left neighbour by overlapOffset. Only the
                // rightmost one gets an equal right margin, which leaves room in the layout for
                // its exit slide.
                layoutParams = LinearLayoutCompat.LayoutParams(avatarSize, avatarSize).apply {
                    // 视觉层面叠加是动画控制, 从左向右: 3, 2, 1
                    leftMargin = -overlapOffset
                    // 只为最后一个设置右边距
                    rightMargin = if (index == n - 1) {
                        overlapOffset
                    } else {
                        0
                    }
                }
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_shape_radius_48_solid_ffffff
                )
                setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
            }
            addView(imageView)
            // The reversed index puts avatarList[0] rightmost, so later entries arrive from the
            // left.
            ImageLoader2.getInstance()
                .displayImage(avatarList[n - index - 1].avatarUrl, imageView, getTimbreImageOption())
        }

        // Index of the next avatar to load into the recycled view. It starts one past the hidden
        // view's entry and wraps by list size: with five avatars it goes 4, then 0, 1 and so on.
        var changeTime = (n + 1)
        // 头像切换动画监听器,
        // onAnimationEnd时, 把最后一个头像移到最前面, 产生循环变换
        animationListener = object : Animator.AnimatorListener {
            // The incoming view was left INVISIBLE. It is revealed here as its alpha animation
            // starts from 0.
            override fun onAnimationStart(animation: Animator) {
                // 恢复头像1可见
                getFirstChild()?.visibility = View.VISIBLE
            }

            // Commits the step. The rightmost view has just faded out, so it is moved to index 0,
            // hidden, given the incoming view's margins and loaded with the next avatar. The new
            // rightmost view takes the trailing margin. Then translationX is reset on every child,
            // because the new child order already places each view where the animation left it.
            override fun onAnimationEnd(animation: Animator) {
                runCatching {
                    // 将最后一个头像, 拼接到最前面
                    getLastChild()?.run {
                        // The view is removed before it is re-added at index 0, because a view can
                        // have only one parent.
                        removeView(this)
                        visibility = INVISIBLE
                        (layoutParams as? LinearLayoutCompat.LayoutParams)?.leftMargin = -overlapOffset
                        (layoutParams as? LinearLayoutCompat.LayoutParams)?.rightMargin = 0
                        addView(this, 0)
                        // 将该头像元素重新绑定头像图片(同步迭代头像集合)
                        (this as? ImageView)?.run {
                            ImageLoader2.getInstance()
                                .displayImage(
                                    avatarList.getOrNull(changeTime % avatarList.size)?.avatarUrl,
                                    this,
                                    getTimbreImageOption()
                                )
                            changeTime += 1
                        }
                    }
                    // 新的最后一个头像, 重置间距
                    getLastChild()?.run {
                        (layoutParams as? LinearLayoutCompat.LayoutParams)?.leftMargin = -overlapOffset
                        (layoutParams as? LinearLayoutCompat.LayoutParams)?.rightMargin = overlapOffset
                    }
                    // 5. 重置所有头像的水平位移
                    childViews.forEachIndexed { _, childView ->
                        childView.translationX = 0F
                    }
                }.onFailure {
                    // Any failure during the reorder is logged, and the children stay as they
                    // were.
                    Logz.tag(logTag).e(it)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
    }

    /**
     * The placeholder and the error image are the same default drawable, and images are
     * center-cropped into the square avatar.
     */
    private fun createTimbreImageOption(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .centerCrop()
            .build()
    }

    private fun getTimbreImageOption(): ImageLoaderOptions {
        return timbreImageOptionLazy.value
    }
//=============================头像切换动画核心=============================>>>>>>

    /**
     * 换头动画 (保留一个全局变量, 重复调用时先取消上一次的动画)
     */
    private fun playWaveAnimation(): Boolean {

        // Cancelling an unfinished previous step with its listeners removed skips that step's
        // reorder.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        animatorSet = null

        // A step needs the hidden incoming view plus three visible ones. With fewer children, no
        // step runs and false is returned.
        if (childCount < 4) {
            return false
        }

        val set = AnimatorSet()
        set.duration = animationDuration
        animatorSet = set

        // 核心动画逻辑, 实例化单个头像位移动画 (可见4个头像间的飞入动画)
        childViews.forEachIndexed { index, childView ->
            val childViewWidth = childView.layoutParams.width

            // Every child gets an animator: the first slides onto the second and fades in, the
            // last slides right by overlapOffset and fades out, and each other child slides onto
            // its right neighbour's position. All of them play together over animationDuration.
            when {
                // 逻辑顺序1: 首位头像飞入动画
                index == 0 -> {
                    val nextView = getChildAt(1)
                    // The offset is the difference in x plus half the width difference, which is
                    // zero because every child is avatarSize wide. With 48 dp avatars and a 20 dp
                    // overlap, it comes to 28 dp.
                    val nextViewWidth = nextView.layoutParams.width
                    // 移动到下一个头像的位置(加上宽度差值的一半)
                    val translationX =
                        nextView.x - childView.x + (nextViewWidth - childViewWidth) / 2
                    val objectAnimatorX = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.TRANSLATION_X,
                        0F,
                        translationX
                    )
                    val objectAnimatorAlpha = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.ALPHA,
                        0F,
                        1F
                    )
                    animatorSet?.playTogether(objectAnimatorX,objectAnimatorAlpha)
                }
                // 逻辑顺序2: 最后一个头像右移淡出退出
                index == childCount - 1 -> {
                    val objectAnimatorX = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.TRANSLATION_X,
                        0F,
                        overlapOffset.toFloat()
                    )
                    val objectAnimatorAlpha = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.ALPHA,
                        1F,
                        0F
                    )
                    animatorSet?.playTogether(objectAnimatorX,objectAnimatorAlpha)
                }
                // 逻辑顺序3: 其余头像逐个移动到下一个头像的位置补位
                else -> {
                    val nextView = getChildAt(index + 1)
                    val nextViewWidth = nextView.layoutParams.width
                    val translationX =
                        nextView.x - childView.x + (nextViewWidth - childViewWidth) / 2
                    // This form animates from the view's current translationX, which
                    // onAnimationEnd resets to 0 after each step.
                    val objectAnimator = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.TRANSLATION_X,
                        translationX
                    )
                    // Keeps these views fully opaque for the whole step.
                    val objectAnimatorAlpha = ObjectAnimator.ofFloat(
                        childView,
                        ViewGroup.ALPHA,
                        1F,
                        1F
                    )
                    animatorSet?.playTogether(objectAnimator,objectAnimatorAlpha)
                }
            }
        }
        // The reorder listener from setAvatarList is attached only here, so it fires on this set's
        // start and end.
        animationListener?.run {
            animatorSet?.addListener(this)
        }
        animatorSet?.start()
        return true
    }

    /**
     * Plays a step and then reposts itself, so once started, steps repeat every loopInterval until
     * stopLoop removes the runnable.
     */
    private val loopRunnable = object : Runnable {
        override fun run() {
            playWaveAnimation()
            postDelayed(this, loopInterval)
        }
    }

    fun startLoop() {
        // Removing first stops repeated startLoop calls from queuing extra runnables. The first
        // step comes after one interval, not at once.
        removeCallbacks(loopRunnable)
        postDelayed(loopRunnable, loopInterval)
    }

    fun stopLoop() {
        removeCallbacks(loopRunnable)
    }


    /**
     * Stops a running step with its listeners removed, so no reorder runs. The posted loop
     * runnable is removed only by stopLoop.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.run {
            removeAllListeners()
            cancel()
        }
        animatorSet = null
    }
}
