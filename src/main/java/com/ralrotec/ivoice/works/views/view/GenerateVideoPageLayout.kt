/*
 * Runs a full-screen overlay that grows out of a tapped thumbnail, hosts a
 * GenerateVideoPageFragment in its content frame, and shrinks back to a thumbnail rectangle when
 * hidden. startShowAnimation records the tab and template, scales and translates the swipe-back
 * root from the source view's on-screen rectangle up to full size, and shows the cover image while
 * it does so. showFragment reads the tab and template that startShowAnimation stored, so it has to
 * be called after it. startHideAnimation reverses the motion, and the end listener registered in
 * init hides the overlay and restores the root's transforms. Swipes on the root fade its
 * background and end in an Activity back press.
 */
package com.ralrotec.ivoice.works.views.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import app.click.ClickReporter
import app.ui.binding3.GenerateVideoPagerBinding2

import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.views.fragment.GenerateVideoPageFragment
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions

import density.DensityUtils

class GenerateVideoPageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding =
        GenerateVideoPagerBinding2.inflate(LayoutInflater.from(context), this)
    /**
     * Set by showFragment and cleared by removeFragment, so it is null whenever no page is hosted.
     */
    var fragment: GenerateVideoPageFragment? = null

    /**
     * Replaced on each startShowAnimation call and passed to the fragment only when showFragment
     * creates it.
     */
    var curAfflatusTabBean: AfflatusTabBean = AfflatusTabBean.defaultTab()
    var curAfflatusTemplateModel: AfflatusTemplateModel? = null

    /**
     * The back icon calls onBackListener, the show set's end listener calls showAnimationEnd, and
     * the hide set's end listener calls hideAnimationEnd after the transforms are reset.
     */
    var onBackListener: () -> Unit = {}
    var showAnimationEnd: () -> Unit = {}
    var hideAnimationEnd: () -> Unit = {}

    /**
     * Default selection handler: it ignores the tab and only reloads the cover, and a null model
     * leaves the current cover in place.
     */
    private fun onTemplateSelected(
        tab: AfflatusTabBean,
        model: AfflatusTemplateModel?
    ) {
        model?.let { loadCover(it) }
    }

    /**
     * This value is copied into the fragment's pageCallback by showFragment, so assigning a new
     * value afterwards does not reach a fragment that already exists.
     */
    var onSelectedAfflatusTemplateModel: (AfflatusTabBean, AfflatusTemplateModel?) -> Unit =
        ::onTemplateSelected

    var hideIvShareImage: () -> Unit = { binding.ivShareImage.visibility = View.INVISIBLE }

    /**
     * Open and close transforms are applied to the same view that the swipe gesture translates, so
     * both write the same translation properties.
     */
    private val animationRoot: View
        get() = binding.swipeBackLayout

    private val coverImageOption by lazy { createCoverImageOption() }

    private fun onBackClicked(view: View) {
        onBackListener.invoke()
    }
    /**
     * One set is reused for each direction, and its listener is added only once in init.
     * AnimatorSet.cancel on a running set also calls onAnimationEnd, so a cancelled set still runs
     * its end listener.
     */
    private val showAnimatorSet = AnimatorSet()
    private val hideAnimatorSet = AnimatorSet()
    /**
     * Filled by startShowAnimation and cleared by the hide set's end listener.
     */
    private var startRect: Rect? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0


    /**
     * Source rectangle from the latest show, used by startHideAnimation when it is given no view.
     */
    var preRect = Rect()

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Setting a click listener makes the overlay clickable, so taps that reach it are consumed
        // here and reported instead of passing to the views underneath.
        setOnClickListener { onRootClick(it) }
        val backLayoutParams = binding.ivBack.layoutParams
        // FrameLayout.LayoutParams here; the top margin is the status bar height plus 8dp, which
        // places the back icon just below the status bar.
        if (backLayoutParams is LayoutParams) {
            backLayoutParams.setMargins(
                DensityUtils.dp2px(16f),
                StatusBarUtils.getStatusBarHeight(context) + DensityUtils.dp2px(8f),
                0,
                0
            )
        }
        CommonUtils.setSafeClickListener(binding.ivBack, ::onBackClicked)
        showAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Because cancel also reaches this point, the background is forced to full opacity
                // even if the fade stopped partway. The cover stays visible for another 100 ms
                // before it is hidden.
                try {
                    binding.ivShareImage.postDelayed({
                        binding.ivShareImage.visibility = View.INVISIBLE
                    }, 100)
                    binding.background.alpha = 1f
                    showAnimationEnd.invoke()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        hideAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hides the overlay and puts the root back to the identity transform, and sets the
                // swipe background to 0, so the next show starts from a known state. This also
                // runs when startShowAnimation cancels a running hide, which is why that method
                // sets visibility only after the cancel.
                try {
                    visibility = View.GONE
                    animationRoot.visibility = View.GONE
                    animationRoot.translationX = 0f
                    animationRoot.translationY = 0f
                    animationRoot.scaleX = 1f
                    animationRoot.scaleY = 1f
                    animationRoot.alpha = 1f
                    startRect = null
                    screenWidth = 0
                    screenHeight = 0
                    binding.swipeBackBackground.alpha = 0f
                    hideAnimationEnd.invoke()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Drag progress reported by the swipe layout only fades the swipe background and does not
        // touch the root's own alpha.
        binding.swipeBackLayout.onAlphaCallback = { alpha ->
            applyAlpha(alpha)
        }
        // A completed swipe goes to the Activity's back press, not to onBackListener.
        binding.swipeBackLayout.onBackTrigger = {
            handleBackPress(context)
        }

    }

    private fun handleBackPress(context: Context) {
        // If the view's context is not an Activity instance, such as a wrapped context, nothing
        // happens.
        if (context is Activity) {
            context.onBackPressed()
        }
    }

    private fun onRootClick(view: View) {
        ClickReporter.setPendingView(view)
        ClickReporter.reportPendingClick(0)
    }

    private fun applyAlpha(alpha: Float) {
        binding.swipeBackBackground.alpha = alpha
    }

    private fun createCoverImageOption(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder().build()
    }

    /**
     * Starts with the root placed over the source rectangle. For a 300x400 rectangle at (40, 600)
     * on a 1080x2340 display, scale starts at about 0.278 by 0.171 and translation at (40, 600),
     * and both animate to 1 and 0 over 300 ms. This only lines up if the root fills the display
     * starting at its top-left corner.
     */
    fun startShowAnimation(tabId: Int,
                           ivAfflatus: View,
                           bean: AfflatusTabBean?,
                           afflatus: AfflatusTemplateModel) {
        // Cancelling first lets the hide end listener's GONE run before the visibility lines
        // below, so those lines win.
        hideAnimatorSet.cancel()
        visibility = View.VISIBLE
        animationRoot.visibility = View.VISIBLE
        // A null bean falls back to the default tab.
        curAfflatusTabBean = bean ?: AfflatusTabBean.defaultTab()
        curAfflatusTemplateModel = afflatus
        AfflatusTemplateManager.setCurrentTabId(tabId)
        binding.background.setBackgroundColor(Color.BLACK)
        // The black background starts transparent and fades in together with the root's growth.
        binding.background.alpha = 0f
        binding.ivShareImage.visibility = View.VISIBLE

        val startRect = Rect()
        ivAfflatus.getGlobalVisibleRect(startRect)
        // preRect shares this Rect instance, while the startRect field below gets its own copy.
        preRect = startRect

        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        this@GenerateVideoPageLayout.startRect = Rect(startRect)
        this@GenerateVideoPageLayout.screenWidth = screenWidth
        this@GenerateVideoPageLayout.screenHeight = screenHeight

        animationRoot.visibility = View.VISIBLE
        animationRoot.translationX = startRect.left.toFloat()
        animationRoot.translationY = startRect.top.toFloat()
        animationRoot.scaleX = startRect.width().toFloat() / screenWidth
        animationRoot.scaleY = startRect.height().toFloat() / screenHeight
        // A pivot of (0, 0) makes scaling anchor at the top-left corner, so the translation alone
        // places that corner at the rectangle's left and top.
        animationRoot.pivotX = 0f
        animationRoot.pivotY = 0f

        loadCover(afflatus)
        val scaleX = ObjectAnimator.ofFloat(animationRoot, View.SCALE_X, animationRoot.scaleX, 1f)
        val scaleY = ObjectAnimator.ofFloat(animationRoot, View.SCALE_Y, animationRoot.scaleY, 1f)
        val transX = ObjectAnimator.ofFloat(animationRoot, View.TRANSLATION_X, startRect.left.toFloat(), 0f)
        val transY = ObjectAnimator.ofFloat(animationRoot, View.TRANSLATION_Y, startRect.top.toFloat(), 0f)
        val backgroundAlpha = ObjectAnimator.ofFloat(binding.background, View.ALPHA, 0f, 1f)
        val swipeBackAlpha = ObjectAnimator.ofFloat(binding.swipeBackBackground, View.ALPHA, 0f, 1f)
        showAnimatorSet.cancel()

        showAnimatorSet.cancel()
        showAnimatorSet.playTogether(scaleX, scaleY, transX, transY, backgroundAlpha, swipeBackAlpha)
        showAnimatorSet.duration = 300
        showAnimatorSet.start()
    }

    /**
     * Does nothing once the activity is finishing or destroyed. commitAllowingStateLoss keeps the
     * replace from throwing if the activity's state has already been saved.
     */
    fun showFragment(activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        binding.flGenerateVoiceContent.visibility = View.VISIBLE
        fragment = GenerateVideoPageFragment.newInstance(
            curAfflatusTabBean,
            curAfflatusTemplateModel,
        )
        fragment?.pageCallback = onSelectedAfflatusTemplateModel
        fragment?.dismissCallback = hideIvShareImage
        activity.supportFragmentManager.beginTransaction()
            .replace(binding.flGenerateVoiceContent.id, fragment!!, "GenerateVideoPageFragment")
            .commitAllowingStateLoss()
    }

    fun startHideAnimation(ivAfflatus: View?) {
        // The content frame is hidden at once and the cover is shown instead, so the shrinking
        // view shows the cover image.
        binding.ivShareImage.visibility = View.VISIBLE
        binding.flGenerateVoiceContent.visibility = View.GONE
        val startRect = Rect()
        if (ivAfflatus != null) {
            ivAfflatus.getGlobalVisibleRect(startRect)
        } else {
            startRect.set(preRect)
        }
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val endScaleX = (startRect.width().toFloat() / screenWidth)
        val endScaleY = (startRect.height().toFloat() / screenHeight)
        // Translation starts from the current value, which may still hold a swipe offset. For
        // example, a root dragged 200px right moves from 200 to the rectangle's left edge, while
        // scale always starts from 1.
        val transX = ObjectAnimator.ofFloat(
            animationRoot,
            View.TRANSLATION_X,
            animationRoot.translationX,
            startRect.left.toFloat()
        )
        val transY = ObjectAnimator.ofFloat(
            animationRoot,
            View.TRANSLATION_Y,
            animationRoot.translationY,
            startRect.top.toFloat()
        )
        val scaleX = ObjectAnimator.ofFloat(
            animationRoot,
            View.SCALE_X,
            1f,
            endScaleX
        )
        val scaleY = ObjectAnimator.ofFloat(
            animationRoot,
            View.SCALE_Y,
            1f,
            endScaleY
        )
        // The black background only fades to 0.3 here and is hidden completely by the end
        // listener.
        val backgroundAlpha = ObjectAnimator.ofFloat(
            binding.background,
            View.ALPHA,
            1f,
            0.3f
        )
        hideAnimatorSet.cancel()

        hideAnimatorSet.playTogether(scaleX, scaleY, transX, transY, backgroundAlpha)
        hideAnimatorSet.duration = 300
        hideAnimatorSet.start()
    }

    fun removeFragment(activity: FragmentActivity) {
        // With no usable activity the transaction is skipped, but the reference and frame are
        // still cleared so the later state matches the normal path.
        if (activity.isFinishing || activity.isDestroyed) {
            fragment = null
            binding.flGenerateVoiceContent.visibility = View.GONE
            return
        }
        fragment?.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        fragment = null
        binding.flGenerateVoiceContent.visibility = View.GONE
    }

    /**
     * A null model or a null cover URL passes an empty string to the loader; resetTrack is not
     * read.
     */
    fun loadCover(model: AfflatusTemplateModel?, resetTrack: Boolean = false) {
        ImageLoader2.getInstance().displayImage(
            model?.coverUrl ?: "",
            binding.ivShareImage,
            coverImageOption
        )
    }
}

// The binding's views under the ids this layout names them by.
private val GenerateVideoPagerBinding2.flGenerateVoiceContent get() = contentFrame
private val GenerateVideoPagerBinding2.ivBack get() = backIcon
private val GenerateVideoPagerBinding2.ivShareImage get() = shareIcon
private val GenerateVideoPagerBinding2.swipeBackLayout get() = swipeLayout
