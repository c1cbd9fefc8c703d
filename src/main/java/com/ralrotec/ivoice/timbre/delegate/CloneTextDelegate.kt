/*
 * Drives the text section of the clone screen: it observes the view model's state flow, builds the
 * category chips once, marks the selected chip, and swaps the reading text by cross-fading two
 * stacked text views. A tap on a chip or on the switch-text control calls viewModel.getText, and
 * the new state comes back through observeViewModel into renderAll. While busy is set, these taps
 * are still reported but request nothing. When a failure carries no data, an empty layout replaces
 * the content, and its retry reloads the categories.
 */
package com.ralrotec.ivoice.timbre.delegate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.click.ClickReporter
import clone.CloneTextCategoryModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.CloneTextData
import com.ralrotec.ivoice.timbre.viewmodels.CloneTimbreTextViewModel
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.widget.CloneTextCategoryView
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.common.AppContextHolder
import app.common.ResourceUtils
import density.DensityUtils
import app.ui.presenter.ActivityPresenter
import app.timbre.binding.CloneTimbreBinding

/**
 * 文本标签分页 Presenter — 管理文本标签列表与朗读文本切换.
 * Text category page presenter — manages category list and read-text switching.
 */
class CloneTextDelegate(private val activity: CloneTimbreActivity) : ActivityPresenter(activity) {

    private val binding: CloneTimbreBinding = activity.binding
    private val viewModel: CloneTimbreTextViewModel = activity.viewModel

    private var ready = false
    /**
     * Set from outside through setBusy; while true, chip taps and switch-text taps do nothing
     * beyond reporting the click.
     */
    private var busy = false
    /**
     * The cross-fade currently running, kept so that crossFadeText and onDestroy can cancel it.
     */
    private var animator: AnimatorSet? = null

    override fun getActivity(): CloneTimbreActivity {
        return activity
    }

    init {
        binding.emptyLayout.showTip(
            ResourceUtils.getString4(R.string.text_timbre_clonetextdelegate_empty_001),
            ResourceUtils.getString4(R.string.text_timbre_clonetextdelegate_empty_002),
            { v ->
                ClickReporter.setPendingView(v)
                // The retry asks for the category list again rather than for text, since the empty
                // layout is shown only when there is no data to render.
                viewModel.getCategory(activity.isFromAttribute())
                ClickReporter.reportPendingClick(0)
            }
        )
        adjustLayoutForScreen()
        bindClickListeners()
        observeViewModel()
    }

    /**
     * 交叉淡入淡出切换文本
     * Cross-fade transition for text swap
     */
    private fun crossFade(incoming: View, outgoing: View) {
        // ofFloat with explicit start values first sets the outgoing view to 1 and the incoming
        // one to 0, whatever alpha a cancelled fade left them at.
        val fadeOut = ObjectAnimator.ofFloat(outgoing, "alpha", 1f, 0f)
        val fadeIn = ObjectAnimator.ofFloat(incoming, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.playTogether(fadeOut, fadeIn)
        set.duration = 150
        set.interpolator = DecelerateInterpolator(2f)
        this.animator = set
        set.start()
    }

    /**
     * 小屏幕适配：缩小分类容器高度、调整底部间距
     * Adjust layout for short-height screens (650dp threshold)
     */
    private fun adjustLayoutForScreen() {
        val threshold = 650
        // Compares 650dp in pixels with the screen height: at density 3 the threshold is 1950px,
        // so an 1800px-tall screen gets the compact layout and a 2000px one keeps the default.
        if (DensityUtils.dp2px(threshold.toFloat()) > DensityUtils.getScreenHeight(AppContextHolder.appContext)) {
            val svCat = binding.scrollViewCategory
            val params = svCat.layoutParams
            if (params != null) {
                // 170dp minus 20dp, with each value converted to pixels on its own; LayoutParams
                // are set again only when the height actually changes.
                val height = DensityUtils.dp2px(170.0f) - DensityUtils.dp2px(20.0f)
                if (params.height != height) {
                    params.height = height
                    svCat.layoutParams = params
                }
            }

            val clCat = binding.clCategoryText
            val catParams = clCat.layoutParams
            if (catParams != null) {
                if (catParams is ConstraintLayout.LayoutParams) {
                    catParams.bottomMargin = DensityUtils.dp2px(20.0f)
                }
                // LayoutParams are set again even when they are not ConstraintLayout params, so a
                // layout pass is requested either way.
                clCat.layoutParams = catParams
            }

            val tvFree = binding.tvFreeContent
            val freeParams = tvFree.layoutParams
            if (freeParams != null) {
                if (freeParams is ConstraintLayout.LayoutParams) {
                    freeParams.bottomMargin = DensityUtils.dp2px(20.0f)
                }
                tvFree.layoutParams = freeParams
            }

            val viewCover = binding.viewCover
            viewCover.visibility = View.VISIBLE
        }
    }

    /**
     * 创建文本标签子视图
     * Build category chip views dynamically
     */
    private fun createCategoryView(category: CloneTextCategoryModel): CloneTextCategoryView {
        val view = CloneTextCategoryView(activity)
        // The category id is stored as the tag because updateSelection matches chips against the
        // selected id by comparing tags.
        view.tag = category.id
        view.bindCategory(category)
        view.setOnClickListener { v ->
            ClickReporter.setPendingView(v)
            // Taps on the same chip within 300ms are ignored, but every branch still calls
            // reportPendingClick, so each setPendingView is followed by a report.
            if (FastClickGuard.isWithinInterval(v, 300)) {
                ClickReporter.reportPendingClick(0)
            } else if (busy) {
                ClickReporter.reportPendingClick(0)
            } else {
                // The false argument separates a chip tap from the switch-text control, which
                // calls getText for the current category with true.
                viewModel.getText(category.id, false, activity.isFromAttribute())
                EventTracker.trackAppClick(
                    "AC2025080705", "克隆页", "文本标签",
                    null, null, category.name
                )
                ClickReporter.reportPendingClick(0)
            }
        }
        return view
    }

    /**
     * 绑定点击监听器
     */
    private fun bindClickListeners() {
        binding.llSwitchText.setOnClickListener { v ->
            ClickReporter.setPendingView(v)
            // Unlike the chip listener, the fast-click check here gets no view.
            if (FastClickGuard.isWithinInterval(null, 300)) {
                ClickReporter.reportPendingClick(0)
            } else if (busy) {
                ClickReporter.reportPendingClick(0)
            } else {
                val timbre = viewModel.stateFlow.value.data
                // With no data in the state yet, the tap requests nothing but is still reported.
                timbre?.let { viewModel.getText(it.curSelectedCategoryId, true, activity.isFromAttribute()) }
                ClickReporter.reportPendingClick(0)
            }
        }
    }

    /**
     * 监听 ViewModel 状态变化
     */
    private fun observeViewModel() {
        bindFlow(activity, viewModel.stateFlow) { rep ->
            when (rep.status) {
                RepStatus.LOADING -> activity.showProgressDialog()
                RepStatus.SUCCESS -> {
                    activity.dismissProgressDialog()
                    showContentOrEmpty(true)
                    renderTimbre(rep.data)
                }
                RepStatus.FAILED -> {
                    activity.dismissProgressDialog()
                    // A failure that still carries data keeps the previous content on screen; only
                    // a failure without data shows the empty layout.
                    if (rep.data != null) {
                        showContentOrEmpty(true)
                        renderTimbre(rep.data)
                    } else {
                        showContentOrEmpty(false)
                    }
                }
                else -> activity.dismissProgressDialog()
            }
        }
    }

    /**
     * 渲染分类标签
     */
    private fun bindCategories(timbre: CloneTextData?) {
        if (timbre == null) return
        binding.flowLayoutCategory.setMaxLine(Int.MAX_VALUE)
        // Chips are built only while the flow layout is empty, so later renders keep the first set
        // of chips; if the first list had no categories, the build is tried again on the next
        // render.
        if (binding.flowLayoutCategory.childCount == 0) {
            val categories = timbre.categories
            for (i in categories.indices) {
                val child = createCategoryView(categories[i])
                binding.flowLayoutCategory.addView(child)
            }
            // On this first build, selection uses the view model's selected id, and renderAll then
            // applies curSelectedCategoryId as well, so updateSelection can run twice on that
            // render.
            updateSelection(viewModel.getSelectedCategoryId())
        }
    }

    private fun renderTimbre(timbre: CloneTextData?) {
        renderAll(timbre)
    }

    private fun renderAll(timbre: CloneTextData?) {
        // Chips are built before the text and selection are updated, so updateSelection finds the
        // chips it needs to mark.
        bindCategories(timbre)
        renderTextHint(timbre)
        timbre?.curSelectedCategoryId?.let { updateSelection(it) }
    }

    private fun updateSelection(selectedId: Long) {
        for (i in 0 until binding.flowLayoutCategory.childCount) {
            val child = binding.flowLayoutCategory.getChildAt(i)
            if (child is CloneTextCategoryView) {
                val catView = child
                if (catView.category != null) {
                    // Chips without a bound category are skipped and keep their selection state.
                    val isSelected = catView.tag == selectedId
                    catView.setSelectedCategory(isSelected)
                }
            }
        }

        val timbre = viewModel.stateFlow.value.data
        var isFreeInput = true
        // Free-input guidance is chosen when the selected id is 10 or when the current text is
        // missing or empty; for example, id 3 with an empty text still points the guide at
        // tvFreeContent.
        if (selectedId != 10L) {
            val text = timbre?.curTextModel?.text
            if (!text.isNullOrEmpty()) {
                isFreeInput = false
            }
        }

        val guideText = if (isFreeInput)
            ResourceUtils.getString4(R.string.text_timbre_clonetextdelegate_text_001)
        else
            ResourceUtils.getString4(R.string.text_timbre_clonetextdelegate_text_002)
        val guideTarget = if (isFreeInput) binding.tvFreeContent else binding.clCategoryText
        activity.cloneTimbreGuideDelegate.scheduleCategoryGuide(guideText, guideTarget)
    }

    private fun renderTextHint(timbre: CloneTextData?) {
        if (timbre == null) return
        // Id 10 shows tvFreeContent and hides clCategoryText, and every other id does the reverse.
        val showFree = viewModel.getSelectedCategoryId() == 10L
        binding.tvFreeContent.visibility = if (showFree) View.VISIBLE else View.GONE
        binding.clCategoryText.visibility = if (viewModel.getSelectedCategoryId() == 10L) View.GONE else View.VISIBLE
        // With no current text model, the read views get empty text.
        val text = timbre.curTextModel?.text ?: ""
        crossFadeText(text)
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    private fun showContentOrEmpty(showContent: Boolean) {
        binding.llContent.visibility = if (showContent) View.VISIBLE else View.GONE
        binding.emptyLayout.visibility = if (showContent) View.GONE else View.VISIBLE
    }

    private fun crossFadeText(text: String) {
        // Cancelling leaves both views at whatever alpha they reached, and that alpha decides
        // below which view gets the new text.
        animator?.cancel()
        animator = null
        val tv1 = binding.tvReadContent
        // The view that is not fully opaque gets the new text and fades in over the other; when
        // both are fully opaque, neither the text nor the alpha changes.
        if (tv1.alpha != 1.0f) {
            tv1.text = text
            val tv2 = binding.tvReadContent2
            crossFade(tv1, tv2)
            return
        }
        val tv2 = binding.tvReadContent2
        if (tv2.alpha != 1.0f) {
            tv2.text = text
            crossFade(tv2, tv1)
        }
    }

    override fun onDestroy() {
        // Cancels a running fade so it does not keep animating this screen's views after the
        // presenter is destroyed.
        animator?.cancel()
        animator = null
        super.onDestroy()
    }
}
