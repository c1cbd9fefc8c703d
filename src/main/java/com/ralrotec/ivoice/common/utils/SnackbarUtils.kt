/*
 * Shows a custom banner at the top of an Activity. show, or showInDecorView when
 * android.R.id.content is missing, inflates layout_custom_snackbar, binds the logo, title, text
 * and click, and puts it in one tagged FrameLayout container that is reused and moved to the
 * front. The entry animation is posted to the view's queue so a height is known; it slides the
 * view down from minus its height while fading in over 300 ms, and it schedules dismissal after 2,
 * 5 or 3 seconds unless duration is negative. Dismissal slides and fades the view out, then
 * SnackbarRemoveListener detaches the container. The container keeps clear of the status bar with
 * a top margin for translucent windows, or with status-bar inset padding otherwise.
 */
package com.ralrotec.ivoice.common.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.click.ClickReporter
import com.ralrotec.ivoice.common.R

/**
 * 自定义 Snackbar 工具类
 *
 * 功能：
 * 1. 显示自定义样式的 Snackbar（支持 Logo、标题、正文、点击事件）
 * 2. 自动适配状态栏高度和沉浸式状态栏
 * 3. 在状态栏下方显示，优先显示在 content 中，失败时降级到 decorView
 *
 * 使用示例：
 * ```
 * SnackbarUtils.show(
 *     activity = this,
 *     title = "标题",
 *     content = "内容",
 *     logoRes = R.mipmap.app_icon,
 *     onClick = { /* 点击事件 */ }
 * )
 * ```
 */
class SnackbarUtils {
    companion object {
    
    /**
     * This tag is how later calls find and reuse an existing container, so repeated shows replace
     * the banner instead of stacking new containers.
     */
    private val SNACKBAR_CONTAINER_TAG = "SnackbarContainer"
    
    /**
     * 获取 Snackbar 容器的 tag
     */
    fun getContainerTag(): String = SNACKBAR_CONTAINER_TAG
    
    /**
     * 显示自定义 Snackbar
     *
     * Snackbar 会确保显示在状态栏下方，自动计算状态栏高度并添加顶部边距
     *
     * @param activity Activity 实例
     * @param title Snackbar 标题
     * @param content Snackbar 正文
     * @param logoRes Logo 图标资源ID
     * @param onClick 点击事件回调
     * @param duration 显示时长类型：0 为 2 秒（默认），1 为 5 秒，其他非负值为 3 秒，负数为永久显示
     */
    fun show(
        activity: Activity,
        title: String,
        content: String,
        logoRes: Int = R.mipmap.app_icon,
        onClick: (() -> Unit)? = null,
        duration: Int = 0,
    ) {
        try {
            // 获取或创建 content 视图
            val contentView = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
            
            // If the content view is missing, the banner goes to the decor view; if the window or
            // decor view is also missing, nothing is shown.
            if (contentView == null) {
                // 如果找不到 content 视图，降级到 decorView
                val decorView = activity.window?.decorView as? android.view.ViewGroup
                decorView?.let {
                    showInDecorView(
                        parentView = it,
                        activity = activity,
                        title = title,
                        content = content,
                        logoRes = logoRes,
                        onClick = onClick,
                        duration = duration
                    )
                }
                return
            }
            
            // 查找或创建容器
            val existingContainer =
                contentView.findViewWithTag<FrameLayout>(getContainerTag())
            // A reused container keeps the layout params and insets listener it was created with.
            val snackbarContainer = existingContainer ?: createSnackbarContainer(activity)
            
            // 创建 Snackbar 视图
            val snackbarView = LayoutInflater.from(activity).inflate(
                R.layout.layout_custom_snackbar,
                snackbarContainer,
                false
            )
            
            // 设置数据
            bindSnackbarViews(
                snackbarView = snackbarView,
                title = title,
                content = content,
                logoRes = logoRes,
                onClick = onClick
            )
            
            // 移除之前的 Snackbar（如果有）
            snackbarContainer.removeAllViews()
            // removeAllViews drops any banner still showing; that banner's pending dismiss timer
            // then finds a null parent and does nothing.
            snackbarContainer.addView(snackbarView)
            
            // 添加到 content 视图
            contentView.removeView(snackbarContainer)
            // Removing and re-adding makes the container the last child, so it draws above the
            // rest of the content; removeView does nothing when it is not yet a child.
            contentView.addView(snackbarContainer)
            
            // 异步显示动画
            postShowAnimation(
                customView = snackbarView,
                duration = duration,
                dismissCallback = {
                    if (snackbarView.parent === snackbarContainer) {
                        // The parent check keeps a stale timer from animating out a container that
                        // now holds a newer banner.
                        animateOutAndRemove(snackbarContainer, snackbarView)
                    }
                }
            )
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 在 decorView 中显示 Snackbar（降级方案）
     */
    fun showInDecorView(
        parentView: ViewGroup,
        activity: Activity,
        title: String,
        content: String,
        logoRes: Int ,
        onClick: (() -> Unit)? ,
        duration: Int
    ) {
        try {
            // 查找或创建容器
            val existingContainer =
                parentView.findViewWithTag<FrameLayout>(getContainerTag())
            val snackbarContainer = existingContainer ?: createSnackbarContainer(activity)
            
            // 创建 Snackbar 视图
            val snackbarView = LayoutInflater.from(activity).inflate(
                R.layout.layout_custom_snackbar,
                snackbarContainer,
                false
            )
            
            // 设置数据
            bindSnackbarViews(
                snackbarView = snackbarView,
                title = title,
                content = content,
                logoRes = logoRes,
                onClick = onClick
            )
            
            // 移除之前的 Snackbar（如果有）
            snackbarContainer.removeAllViews()
            snackbarContainer.addView(snackbarView)
            
            // 添加到 parentView
            parentView.removeView(snackbarContainer)
            // Same reuse and bring-to-front steps as in show, with the decor view as the parent.
            parentView.addView(snackbarContainer)

            postShowAnimation(
                customView = snackbarView,
                duration = duration,
                dismissCallback = {
                    if (snackbarView.parent === snackbarContainer) {
                        animateOutAndRemove(snackbarContainer, snackbarView)
                    }
                }
            )
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 创建 Snackbar 容器
     *
     * 容器会自动处理状态栏高度，确保 Snackbar 显示在状态栏下方
     */
    fun createSnackbarContainer(activity: Activity): FrameLayout {
        val container = FrameLayout(activity).apply {
            tag = getContainerTag()
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
            }
            
            // 检查是否有状态栏（通过检查 window flags）
            val hasTranslucentStatusBar = hasTranslucentStatusBar(activity)
            
            // 设置顶部边距为状态栏高度，确保 Snackbar 在状态栏下方
            if (hasTranslucentStatusBar) {
                val statusBarHeight = getStatusBarHeight(activity)
                // Translucent or fullscreen windows draw under the status bar, so this margin
                // pushes the banner below it; for example, a 72 px status bar gives a topMargin of
                // 72.
                params.topMargin = statusBarHeight
            }
            
            layoutParams = params

            // The listener captures hasTranslucentStatusBar as it was at creation, so a later
            // change to the window flags does not affect a reused container.
            ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
                // 只处理顶部 inset（状态栏），只有在非沉浸式状态栏时才添加 padding
                if (!hasTranslucentStatusBar) {
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                    // Padding is used only when no margin was set, so the two offsets are never
                    // applied together.
                    view.setPadding(0, systemBars.top, 0, 0)
                } else {
                    // 在沉浸式状态栏模式下，确保没有 padding
                    view.setPadding(0, 0, 0, 0)
                }
                insets
            }
        }
        return container
    }
    
    /**
     * 检查是否有透明状态栏（沉浸式状态栏）
     * 
     * @param activity Activity 实例
     * @return true 表示有沉浸式状态栏，false 表示普通状态栏
     */
    fun hasTranslucentStatusBar(activity: Activity): Boolean {
        val window = activity.window ?: return false
        
        val attrs = window.attributes
        val flags = attrs.flags
        val decorView = window.decorView
        val systemUiVisibility = decorView.systemUiVisibility
        
        // 检查 FLAG_FULLSCREEN
        val hasFullscreenFlag = (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        
        // 检查 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val hasSystemUiFlag = (systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
        
        // 检查 FLAG_TRANSLUCENT_STATUS
        val hasTranslucentFlag = (flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
        
        // 检查使用 WindowInsetsController 设置的系统栏行为
        val hasTransparentStatusBar = if (!hasFullscreenFlag) {
            // The insets controller is consulted only without FLAG_FULLSCREEN; swipe-to-show
            // transient bars count as translucent. With the fullscreen flag this value is simply
            // true.
            val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
            windowInsetsController?.systemBarsBehavior == WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else true
        
        // Any one signal is enough; for example, a window with only FLAG_TRANSLUCENT_STATUS
        // returns true and gets the top margin.
        return hasFullscreenFlag || hasSystemUiFlag || hasTranslucentFlag || hasTransparentStatusBar
    }
    
    /**
     * 获取状态栏高度
     * 
     * @param activity Activity 实例
     * @return 状态栏高度（像素）
     */
    fun getStatusBarHeight(activity: Activity): Int {
        return try {
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the resource is not found; that gives a height of 0, so
            // no margin is added.
            if (resourceId > 0) {
                activity.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } catch (e: Exception) {
            // Only an exception leads to the 24 dp estimate, for example 72 px at density 3.
            e.printStackTrace()
            (24 * activity.resources.displayMetrics.density).toInt()
        }
    }
    
    /**
     * 绑定 Snackbar 视图数据
     */
    fun bindSnackbarViews(
        snackbarView: View,
        title: String,
        content: String,
        logoRes: Int ,
        onClick: (() -> Unit)?
    ) {
        // 设置 Logo
        snackbarView.findViewById<ImageView>(R.id.iv_snackbar_logo).setImageResource(logoRes)
        
        // 设置标题
        snackbarView.findViewById<TextView>(R.id.tv_snackbar_title).text = title
        
        // 设置正文
        snackbarView.findViewById<TextView>(R.id.tv_snackbar_content).text = content
        
        // 设置点击事件
        snackbarView.setOnClickListener {
            // The click only reports and runs the callback; it does not dismiss the banner.
            onSnackbarActionClick(onClick, it)
        }
        

    }
    
    /**
     * post 到视图消息队列后测量并执行入场动画
     */
    fun postShowAnimation(
        customView: View,
        duration: Int,
        dismissCallback: () -> Unit
    ) {
        // Posting runs the work after the pending layout pass that follows addView, so the view's
        // height is usually already set.
        customView.post {
            measureAndAnimateIn(
                snackbarView = customView,
                duration = duration,
                dismissCallback = dismissCallback
            )
        }
    }
    
    /**
     * 测量视图并执行入场动画（在主线程中调用）
     *
     * @param duration 0: 2秒，1: 5秒，其他非负值: 3秒，负数: 永久显示
     */
    private fun measureAndAnimateIn(
        snackbarView: View,
        duration: Int,
        dismissCallback: () -> Unit
    ) {

        try {
            // 测量视图
            if (snackbarView.height == 0) {
                // UNSPECIFIED in both directions measures the natural size without parent limits;
                // this runs only when layout has not yet given a height.
                snackbarView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }
            
            val height = if (snackbarView.height > 0) {
                snackbarView.height
            } else {
                snackbarView.measuredHeight
            }

            if (height <= 0) {
                // 如果高度仍然为0，使用默认值
                val defaultHeight = (80 * snackbarView.context.resources.displayMetrics.density).toInt()
                animateIn(snackbarView, defaultHeight, duration, dismissCallback)
            } else {
                animateIn(snackbarView, height, duration, dismissCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, the view is forced to its final shown state instead of staying invisible
            // at alpha 0.
            snackbarView.translationY = 0f
            snackbarView.alpha = 1f
        }
    }
    
    /**
     * 执行入场动画（在主线程中调用）
     * 
     * @param duration 0: 2秒，1: 5秒，其他非负值: 3秒，负数: 永久显示
     * @param dismissCallback: 自动消失时的回调
     */
    fun animateIn(snackbarView: View, height: Int, duration: Int, dismissCallback: () -> Unit) {
        // 设置初始状态（从上方滑入）
        snackbarView.translationY = -height.toFloat()
        // The start state is set before the animators start, so the view does not show for a frame
        // at its resting place.
        snackbarView.alpha = 0f
        
        // 执行入场动画
        val translationAnimator = ObjectAnimator.ofFloat(
            snackbarView,
            "translationY",
            -height.toFloat(),
            0f
        )
        val alphaAnimator = ObjectAnimator.ofFloat(
            snackbarView,
            "alpha",
            0f,
            1f
        )
        
        translationAnimator.duration = 300
        alphaAnimator.duration = 300
        
        translationAnimator.start()
        // The two animators run in parallel with equal 300 ms durations; no AnimatorSet ties them
        // together.
        alphaAnimator.start()
        
        // 根据 duration 决定消失策略：负数永久显示，0: 2秒，1: 5秒
        if (duration < 0) {
            // A negative duration schedules nothing, so the banner stays until a later show clears
            // the container.
            return
        }
        
        // For example, duration 7 gives 3000 ms and duration 1 gives 5000 ms.
        val dismissDuration = when (duration) {
            0 -> 2000L  // 2秒
            1 -> 5000L  // 5秒
            else -> 3000L // 默认3秒
        }
        
        // The delay counts from the start of the 300 ms entry, so with duration 0 the banner is
        // fully visible for about 1.7 s. The runnable is never cancelled; the caller's parent
        // check guards against stale runs.
        Handler(Looper.getMainLooper()).postDelayed({
            dismissCallback()
        }, dismissDuration)
    }
    
    /**
     * 点击 Snackbar 的操作
     */
    private fun onSnackbarActionClick(onClick: (() -> Unit)?, snackbarView: View) {
        // The pending view is set before the callback and reported after it, so whatever onClick
        // does runs between the two calls.
        ClickReporter.setPendingView(snackbarView)
        // 触发本次回调
        onClick?.invoke()
        
        // 点击上报
        ClickReporter.reportPendingClick(0)
    }
    
    /**
     * 执行出场动画并移除 View
     */
    fun animateOutAndRemove(
        container: ViewGroup,
        snackbarView: View
    ) {
        try {
            // 获取 Snackbar 的高度
            val height = if (snackbarView.height > 0) {
                snackbarView.height
            } else {
                snackbarView.measuredHeight
            }
            
            // The exit starts from the current translation and alpha, so dismissing during the
            // entry continues from where the view is; the fallback of -200 is in raw pixels.
            val targetTranslationY = if (height > 0) {
                -height.toFloat()
            } else {
                // 如果高度为 0，使用默认值向上滑出
                -200f
            }
            
            val translationAnimator = ObjectAnimator.ofFloat(
                snackbarView,
                "translationY",
                snackbarView.translationY,
                targetTranslationY
            )
            val alphaAnimator = ObjectAnimator.ofFloat(
                snackbarView,
                "alpha",
                snackbarView.alpha,
                0f
            )
            
            translationAnimator.duration = 300
            alphaAnimator.duration = 300
            
            // 动画结束后移除容器
            translationAnimator.addListener(SnackbarRemoveListener(container))
            
            translationAnimator.start()
            alphaAnimator.start()
        } catch (e: Exception) {
            // When the animation cannot be set up, the container is detached right away with no
            // exit animation.
            e.printStackTrace()
            // 如果动画失败，直接移除容器
            try {
                (container.parent as? ViewGroup)?.removeView(container)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    }
}
