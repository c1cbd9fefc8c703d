/*
 * Drives a page where the user picks one option in each of four preference groups, asks the shared
 * ViewModel to generate text, edits or fine-tunes that text, and returns it to the caller as a
 * fragment result. All data lives in the activity-scoped AiCopywritingViewModel. observeViewModel
 * collects its flows and redraws the chips, the editor text and the state panels from the flows'
 * current values. Clicks send selections, generate and fine-tune requests, and typed edits back to
 * the ViewModel. The resulting generate-state change reaches updateGenerateState, which chooses
 * the visible panels and which section is expanded. Only the two expand flags and the
 * isSettingText guard are kept in the fragment, and the binding exists only between onCreateView
 * and onDestroyView.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.AiCopywritingGenerateState
import com.ralrotec.ivoice.works.utils.AiCopywritingTrackerHelper
import com.ralrotec.ivoice.works.viewmodel.AiCopywritingViewModel
import com.ralrotec.ivoice.works.views.view.AiCopywritingFlowLayout
import app.click.ClickReporter
import app.fragment.VisibilityAwareFragment
import app.ui.binding3.AiCopywritingBinding
import copywriting.AiCopywritingFineTuneOption

/**
 * AI文案页
 *
 * 包含偏好选择区和生成文案展示区，两个区域各自可展开/收起。
 */
class AiCopywritingPageFragment : VisibilityAwareFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    private var _binding: AiCopywritingBinding? = null
    /**
     * Scoped to the activity, so selections, output text and generate state outlive this
     * fragment's view and are shared with anything else in the same activity.
     */
    private val viewModel: AiCopywritingViewModel by activityViewModels()

    /**
     * Local expand flags; updateGenerateState overwrites them on every state change, and the
     * toggle handlers flip them so that normally only one section is open.
     */
    private var preferenceExpanded = true
    private var generatedExpanded = true

    /**
     * Milliseconds shared by the arrow rotation, the section transition and the bottom-bar fade.
     */
    private val animDuration = 250L
    /**
     * Lazy so the same instance is added in setupViews and removed in onDestroyView.
     */
    private val textWatcher: TextWatcher by lazy { createTextWatcher() }

    // 程序写入编辑框时为 true，此时不把文本回写到 ViewModel
    private var isSettingText = false

    /**
     * Throws if read outside the view lifecycle; asynchronous callbacks must check _binding first,
     * as hideBottomActions does.
     */
    private val binding get() = _binding!!

    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isSettingText) return
                // Pushes user edits into the ViewModel so that fine-tune and submit work from what
                // the user actually typed.
                viewModel.updateOutputText(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the container as the parent for layout params but without attaching,
        // because the fragment manager attaches the returned root.
        _binding = AiCopywritingBinding.inflate(inflater, container!!, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()

        // Missing arguments are treated as false, so a fragment built without newInstance never
        // starts generating on its own.
        val autoGenerate = arguments?.getBoolean(KEY_AUTO_GENERATE, false) ?: false
        if (autoGenerate) {
            // Posted so that generation starts after onViewCreated has returned and the observers
            // are already in place to show the GENERATING state.
            binding.layoutGenerateBtn.post {
                triggerAutoGenerate()
            }
        }
    }

    private fun setupViews() {
        // Draws chips, fine-tune options and the summary from the flows' current values once,
        // before any collector has run.
        renderChipGroups()
        renderFineTuneChips()
        updateSummaryText()

        binding.layoutPreferenceHeader.setOnClickListener(::onPreferenceToggle)
        binding.layoutGeneratedHeader.setOnClickListener(::onGeneratedToggle)
        binding.layoutGeneratedCollapsed.setOnClickListener(::onCollapseToggle)
        // Uses onChipTouch so that the parent scroll view does not steal vertical drags from the
        // editor.
        binding.etGeneratedText.setOnTouchListener(::onChipTouch)
        binding.etGeneratedText.addTextChangedListener(textWatcher)
        binding.layoutGeneratedIdle.setOnClickListener(::onIdleHintClick)
        binding.layoutGenerateBtn.setOnClickListener(::onGenerateClick)
        binding.layoutRegenerateBtn.setOnClickListener(::onRegenerateClick)
        binding.layoutUseBtn.setOnClickListener(::onSubmitClick)
    }

    private fun observeViewModel() {
        // Most collectors ignore the emitted value and re-read the ViewModel's current value
        // inside the render method they call.
        viewFlowBindStarted(this, viewModel.optionGroupsFlow) {
            renderChipGroups()
        }
        // Any change to the selection list restyles every group's chips in place instead of
        // rebuilding them.
        viewFlowBindStarted(this, viewModel.selectedIndicesFlow) { indices ->
            indices.forEachIndexed { groupIndex, selectedIndex ->
                onSelectedChipChanged(groupIndex)
            }
        }
        viewFlowBindStarted(this, viewModel.generateStateFlow) {
            onStateChanged()
        }
        viewFlowBindStarted(this, viewModel.outputTextFlow) { text ->
            handleContent(text)
        }
        viewFlowBindStarted(this, viewModel.optimizeOptionsFlow) {
            onOptionsChanged()
        }
        viewFlowBindStarted(this, viewModel.tipFlow) {
            onSummaryChanged()
        }
        viewFlowBindStarted(this, viewModel.errorMessageFlow) { error ->
            if (viewModel.generateStateFlow.value == AiCopywritingGenerateState.FAILED) {
                if (!error.isNullOrEmpty()) {
                    binding.tvFailedText.text = error
                } else {
                    binding.tvFailedText.setText(R.string.text_ai_copywriting_failed)
                }
            }
        }
    }

    private fun renderChipGroups() {
        // Pairs each group's binding with its index in optionGroupsFlow; highlightSelectedChip
        // relies on this same order.
        val groups = listOf(
            binding.layoutPurpose to 0,
            binding.layoutStyle to 1,
            binding.layoutLanguage to 2,
            binding.layoutLength to 3
        )
        val selectedIndices = viewModel.selectedIndicesFlow.value
        val optionGroups = viewModel.optionGroupsFlow.value

        groups.forEach { (groupBinding, groupIndex) ->
            val group = optionGroups.getOrNull(groupIndex) ?: return@forEach
            groupBinding.root.findViewById<TextView>(R.id.tvGroupLabel).text = getString(group.labelRes)
            val layout = groupBinding.root.findViewById<AiCopywritingFlowLayout>(R.id.layoutChips)
            layout.horizontalSpacing = CommonUtils.viewDpToPxInt(layout, 12)
            layout.verticalSpacing = CommonUtils.viewDpToPxInt(layout, 12)
            // Removes the old chips because every emission of the option list rebuilds a group
            // from scratch.
            layout.removeAllViews()
            // If the selection list is shorter than the group index, selectedIdx is null and no
            // chip in that group is highlighted; for example, with [1, 0] only the first two
            // groups show a selection.
            val selectedIdx = selectedIndices.getOrNull(groupIndex)
            group.options.forEachIndexed { optionIndex, option ->
                val isSelected = selectedIdx != null && optionIndex == selectedIdx
                layout.addView(
                    createChip(option, isSelected) {
                        onChipSelected(groupIndex, optionIndex)
                    }
                )
            }
        }
    }

    private fun onChipSelected(groupIndex: Int, chipIndex: Int) {
        viewModel.setSelectedIndex(groupIndex, chipIndex)
    }

    private fun onSelectedChipChanged(groupIndex: Int) {
        highlightSelectedChip(groupIndex)
    }

    private fun onOptionsChanged() {
        renderFineTuneChips()
    }

    private fun onSummaryChanged() {
        updateSummaryText()
    }

    private fun onStateChanged() {
        updateGenerateState()
    }

    private fun handleContent(text: String) {
        setEditorText(text)
    }

    private fun onFineTuneOptionClick(option: AiCopywritingFineTuneOption, view: View) {
        if (FastClickGuard.isFastDoubleClick(view)) return
        AiCopywritingTrackerHelper.trackFineTuneClick(option.displayName, viewModel.taskId)
        // Sends the editor's current text, including any manual edits, together with the option's
        // direction.
        val currentText = binding.etGeneratedText.text?.toString().orEmpty()
        viewModel.fineTune(option.optimizeDirection, currentText)
    }

    private fun onPreferenceToggle(view: View) {
        ClickReporter.setPendingView(view)
        val state = viewModel.generateStateFlow.value
        // Toggling is ignored while a request is running, although the click is still reported.
        if (state == AiCopywritingGenerateState.GENERATING) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // Flips both flags together: with preference expanded true, one click gives preference
        // false and generated true.
        preferenceExpanded = !preferenceExpanded
        generatedExpanded = !preferenceExpanded
        updateSectionLayout(animate = true)
        ClickReporter.reportPendingClick(0)
    }

    private fun onGeneratedToggle(view: View) {
        ClickReporter.setPendingView(view)
        val state = viewModel.generateStateFlow.value
        // The generated section has content only in GENERATED, so toggling in any other state
        // would only change the flags.
        if (state != AiCopywritingGenerateState.GENERATED) {
            ClickReporter.reportPendingClick(0)
            return
        }
        generatedExpanded = !generatedExpanded
        preferenceExpanded = !generatedExpanded
        updateSectionLayout(animate = true)
        ClickReporter.reportPendingClick(0)
    }

    private fun onCollapseToggle(view: View) {
        ClickReporter.setPendingView(view)
        val state = viewModel.generateStateFlow.value
        if (state != AiCopywritingGenerateState.GENERATED) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // Tapping the collapsed preview always opens the full generated text and closes the
        // preference section.
        generatedExpanded = true
        preferenceExpanded = false
        updateSectionLayout(animate = true)
        ClickReporter.reportPendingClick(0)
    }

    // 禁止父容器拦截触摸，让编辑框自己处理滑动
    private fun onChipTouch(view: View, motionEvent: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        return view.onTouchEvent(motionEvent)
    }

    private fun onIdleHintClick(view: View) {
        ClickReporter.setPendingView(view)
        val state = viewModel.generateStateFlow.value
        if (state == AiCopywritingGenerateState.IDLE) {
            ToastUtils.showShortSafe(requireContext(), getString(R.string.text_ai_copywriting_idle_toast))
        }
        ClickReporter.reportPendingClick(0)
    }

    private fun onGenerateClick(view: View) {
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // The generate and regenerate handlers call the same ViewModel method and differ only in
        // the label they track.
        AiCopywritingTrackerHelper.trackGenerateClick("生成文案", viewModel.buildSelectionSummary())
        viewModel.generateOrRegenerate()
        ClickReporter.reportPendingClick(0)
    }

    private fun onRegenerateClick(view: View) {
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        AiCopywritingTrackerHelper.trackGenerateClick("再次生成", viewModel.buildSelectionSummary())
        viewModel.generateOrRegenerate()
        ClickReporter.reportPendingClick(0)
    }

    private fun triggerAutoGenerate() {
        viewModel.autoGenerate()
    }

    private fun onSubmitClick(view: View) {
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        val state = viewModel.generateStateFlow.value
        // Submitting in FAILED does nothing, and the hosting dialog stays open.
        if (state == AiCopywritingGenerateState.FAILED) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // Reads the editor instead of outputTextFlow so the result includes the user's last edits.
        val text = binding.etGeneratedText.text?.toString().orEmpty()
        if (text.isNotEmpty()) {
            AiCopywritingTrackerHelper.trackResult(
                viewModel.trackedGenerateType,
                text,
                viewModel.buildSelectionSummary(),
                viewModel.taskId
            )
            val bundle = Bundle()
            bundle.putString(KEY_RESULT_CONTENT, text)
            // Posted on the activity's fragment manager under KEY_AI_COPYWRITING, so a listener
            // must be registered on that manager to receive it.
            requireActivity().supportFragmentManager.setFragmentResult(KEY_AI_COPYWRITING, bundle)
            // The ViewModel is reset only after a result was delivered; with empty text the dialog
            // is dismissed with no result and the state is kept.
            viewModel.reset()
        }
        // Dismisses only when this page is hosted inside a DialogFragment; otherwise it stays on
        // screen.
        val dialog = parentFragment as? DialogFragment
        dialog?.dismiss()
        ClickReporter.reportPendingClick(0)
    }

    // ==================== 视图更新 ====================

    private fun invokeOnClick(onClick: () -> Unit, view: View) {
        ClickReporter.setPendingView(view)
        onClick()
        ClickReporter.reportPendingClick(0)
    }

    private fun invokeWithView(onClick: (View) -> Unit, view: View) {
        ClickReporter.setPendingView(view)
        onClick(view)
        ClickReporter.reportPendingClick(0)
    }

    private fun updateGenerateState() {
        val state = viewModel.generateStateFlow.value
        binding.apply {
            // Exactly one of the four state panels is visible for any given state.
            layoutGeneratedIdle.visibility = if (state == AiCopywritingGenerateState.IDLE) View.VISIBLE else View.GONE
            layoutGeneratedLoading.visibility = if (state == AiCopywritingGenerateState.GENERATING) View.VISIBLE else View.GONE
            layoutGeneratedFailed.visibility = if (state == AiCopywritingGenerateState.FAILED) View.VISIBLE else View.GONE
            layoutGeneratedSection.visibility = if (state == AiCopywritingGenerateState.GENERATED) View.VISIBLE else View.GONE

            val isGenerating = state == AiCopywritingGenerateState.GENERATING
            // Example: IDLE and FAILED show the single generate button, GENERATING hides both
            // button rows, and GENERATED shows the dual regenerate and use actions.
            val showGenerateBtn = state == AiCopywritingGenerateState.IDLE || state == AiCopywritingGenerateState.FAILED
            layoutGenerateBtn.visibility = if (showGenerateBtn) View.VISIBLE else View.GONE
            layoutBottomDualActions.visibility = if (showGenerateBtn || isGenerating) View.GONE else View.VISIBLE
            // The whole bottom bar fades out while generating and fades back in for every other
            // state.
            setBottomActionsVisible(!isGenerating)
        }
        when (state) {
            AiCopywritingGenerateState.IDLE -> {
                // IDLE leaves generatedExpanded unchanged; this is harmless because
                // updateSectionLayout shows generated panels only in GENERATED.
                preferenceExpanded = true
                updateSectionLayout(animate = false)
            }
            AiCopywritingGenerateState.GENERATING -> {
                preferenceExpanded = false
                generatedExpanded = true
                updateSectionLayout(animate = false)
            }
            AiCopywritingGenerateState.GENERATED -> {
                preferenceExpanded = false
                generatedExpanded = true
                // Re-applies the final output here as well, so the editor and the collapsed
                // preview match even if the text arrived before the state change.
                setEditorText(viewModel.outputTextFlow.value)
                updateSectionLayout(animate = false)
                setRegenerateEnabled(true)
            }
            AiCopywritingGenerateState.FAILED -> {
                preferenceExpanded = false
                updateSectionLayout(animate = false)
                // Disables and dims the use button, so a failed result cannot be submitted from
                // the dual action row.
                setRegenerateEnabled(false)
                val errorMsg = viewModel.errorMessageFlow.value
                if (!errorMsg.isNullOrEmpty()) {
                    binding.tvFailedText.text = errorMsg
                } else {
                    binding.tvFailedText.setText(R.string.text_ai_copywriting_failed)
                }
            }
        }
    }

    private fun renderFineTuneChips() {
        val layout = binding.layoutFineTune
        layout.horizontalSpacing = CommonUtils.viewDpToPxInt(layout, 12)
        layout.verticalSpacing = CommonUtils.viewDpToPxInt(layout, 8)
        // Rebuilt on every emission of optimizeOptionsFlow; each chip captures its own option for
        // the click callback.
        layout.removeAllViews()
        viewModel.optimizeOptionsFlow.value.forEach { option ->
            layout.addView(
                createFineTuneChip(option.displayName) { view ->
                    onFineTuneOptionClick(option, view)
                }
            )
        }
    }

    private fun updateSummaryText() {
        val summary = viewModel.tipFlow.value
        // An empty summary keeps the previous text, so the idle and loading labels never go blank.
        if (summary.isNotEmpty()) {
            binding.tvIdleGeneratingText.text = summary
            binding.tvGeneratingText.text = summary
        }
    }

    private fun setBottomActionsVisible(visible: Boolean) {
        // Cancelling first drops a running fade; a cancelled fade-out does not run its end action,
        // so it cannot hide the bar after a fade-in has started.
        binding.layoutBottomActions.animate().cancel()
        // Nothing to do if the bar is already in the target state; restoring alpha 1 covers a
        // fade-out that was cancelled half way, for example at alpha 0.5.
        if (visible == (binding.layoutBottomActions.visibility == View.VISIBLE)) {
            if (visible) binding.layoutBottomActions.alpha = 1f
            return
        }
        if (visible) {
            // Starts from transparent so the fade-in begins at alpha 0 rather than jumping to full
            // opacity.
            binding.layoutBottomActions.alpha = 0f
            binding.layoutBottomActions.visibility = View.VISIBLE
            binding.layoutBottomActions.animate()
                .alpha(1f)
                .setDuration(animDuration)
                .start()
        } else {
            binding.layoutBottomActions.animate()
                .alpha(0f)
                .setDuration(animDuration)
                .withEndAction {
                    // The visibility change waits until the fade-out finishes so the bar does not
                    // disappear abruptly.
                    hideBottomActions()
                }
                .start()
        }
    }

    private fun hideBottomActions() {
        // The end action can fire after onDestroyView, when the binding is already gone.
        if (_binding == null) return
        binding.layoutBottomActions.visibility = View.GONE
        // Resets alpha so the bar is opaque the next time it is made visible.
        binding.layoutBottomActions.alpha = 1f
    }

    private fun setEditorText(text: String) {
        // Suppresses the TextWatcher, so writing ViewModel text into the field does not echo back
        // through updateOutputText and emit again.
        isSettingText = true
        try {
            // Skips setText when the field already holds this text, which is the usual case when
            // the emission came from the user's own typing; otherwise the field would be rewritten
            // under the cursor.
            if (binding.etGeneratedText.text?.toString() != text) {
                binding.etGeneratedText.setText(text)
            }
            binding.tvGeneratedTextCollapsed.text = text
        } finally {
            // Reset in finally so the guard cannot stay true if setText throws.
            isSettingText = false
        }
    }

    private fun setRegenerateEnabled(enabled: Boolean) {
        binding.layoutUseBtn.isEnabled = enabled
        // Dims the disabled button to 0.4 alpha, because disabling alone does not change how it
        // looks.
        binding.layoutUseBtn.alpha = if (enabled) 1f else 0.4f
    }

    private fun updateSectionLayout(animate: Boolean) {
        val b = binding
        b.tvPreferenceToggleText.text = getString(
            if (preferenceExpanded) R.string.text_ai_copywriting_collapse
            else R.string.text_ai_copywriting_expand
        )
        b.ivPreferenceArrow.animate()
            .rotation(if (preferenceExpanded) 0f else 180f)
            .setDuration(animDuration)
            .start()

        // The expanded and collapsed generated views are shown only in GENERATED, and at most one
        // of them is visible at a time.
        val showExpanded = generatedExpanded && viewModel.generateStateFlow.value == AiCopywritingGenerateState.GENERATED
        val showCollapsed = !generatedExpanded && viewModel.generateStateFlow.value == AiCopywritingGenerateState.GENERATED

        if (animate) {
            val transition = AutoTransition()
            transition.duration = animDuration
            // Must be called before the visibility changes below so that the transition captures
            // the old layout and animates to the new one.
            TransitionManager.beginDelayedTransition(b.scrollViewContent, transition)
        }

        b.layoutPreferenceContent.visibility = if (preferenceExpanded) View.VISIBLE else View.GONE
        b.layoutGeneratedExpanded.visibility = if (showExpanded) View.VISIBLE else View.GONE
        b.layoutGeneratedCollapsed.visibility = if (showCollapsed) View.VISIBLE else View.GONE
    }

    // ==================== View 构建 ====================

    private fun highlightSelectedChip(groupIndex: Int) {
        val b = binding
        val groupViews = listOf(
            b.layoutPurpose.root,
            b.layoutStyle.root,
            b.layoutLanguage.root,
            b.layoutLength.root
        )
        groupViews.getOrNull(groupIndex)?.let {
            // The returns exit highlightSelectedChip entirely; a group with no selected index
            // keeps its current styling.
            val layout = it.findViewById<AiCopywritingFlowLayout>(R.id.layoutChips) ?: return
            val selectedIdx = viewModel.selectedIndicesFlow.value.getOrNull(groupIndex) ?: return
            for (i in 0 until layout.childCount) {
                // Restyles chips in place using their child position, which matches the option
                // index because renderChipGroups adds them in order.
                val child = layout.getChildAt(i) as? MediumTextView ?: continue
                val isSelected = (i == selectedIdx)
                child.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), if (isSelected) R.color.color_204eff else R.color.color_7898bc
                    )
                )
                child.setBackgroundResource(
                    if (isSelected) R.drawable.bg_ai_chip_selected
                    else R.drawable.bg_ai_chip_normal
                )
            }
        }
    }

    /**
     * Uses the same colour and background pairs as highlightSelectedChip so that built and
     * restyled chips look the same.
     */
    private fun createChip(text: String, selected: Boolean, onClick: () -> Unit): MediumTextView {
        return MediumTextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(
                ContextCompat.getColor(
                    context, if (selected) R.color.color_204eff else R.color.color_7898bc
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setBackgroundResource(
                if (selected) R.drawable.bg_ai_chip_selected
                else R.drawable.bg_ai_chip_normal
            )
            setPadding(
                CommonUtils.viewDpToPxInt(this@apply, 16),
                CommonUtils.viewDpToPxInt(this@apply, 10),
                CommonUtils.viewDpToPxInt(this@apply, 16),
                CommonUtils.viewDpToPxInt(this@apply, 10)
            )
            maxLines = 1
            setOnClickListener { view -> invokeOnClick(onClick, view) }
            // Wrap-content margin params; the gaps between chips come from the flow layout's
            // spacing, not from the margins.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createFineTuneChip(text: String, onClick: (View) -> Unit): MediumTextView {
        return MediumTextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.color_204eff))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setBackgroundResource(R.drawable.bg_ai_fine_tune_chip)
            setPadding(
                CommonUtils.viewDpToPxInt(this@apply, 16),
                CommonUtils.viewDpToPxInt(this@apply, 10),
                CommonUtils.viewDpToPxInt(this@apply, 16),
                CommonUtils.viewDpToPxInt(this@apply, 10)
            )
            maxLines = 1
            // Passes the clicked view on so that onFineTuneOptionClick can apply FastClickGuard to
            // that chip.
            setOnClickListener { view -> invokeWithView(onClick, view) }
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reads the binding before clearing it, so the watcher is detached from the field that is
        // about to be dropped.
        binding.etGeneratedText.removeTextChangedListener(textWatcher)
        _binding = null
    }

    companion object {
        private const val KEY_AUTO_GENERATE = "key_auto_generate"
        private const val KEY_RESULT_CONTENT = "result_ai_content"
        private const val KEY_AI_COPYWRITING = "ai_copywriting_request_key"

        /**
         * The only path that sets KEY_AUTO_GENERATE; autoGenerate true makes onViewCreated start
         * generation once the view is set up.
         */
        fun newInstance(autoGenerate: Boolean): AiCopywritingPageFragment {
            return AiCopywritingPageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_AUTO_GENERATE, autoGenerate)
                }
            }
        }
    }
}
