/*
 * Shows a redeem code passed in its arguments in a full-screen transparent dialog, lets the user
 * edit it, and submits the trimmed text through RedeemRoleViewModel. onViewCreated sets up the
 * window, sizes the card, fills in the code, subscribes to the view model and attaches the click
 * and keyboard handlers. The binding and text watcher exist only between onCreateView and
 * onDestroyView. The redeem button is enabled only when the trimmed text is non-blank and no
 * request is loading, and it is rechecked on each edit and each loading emission. A SUCCESS event
 * that carries data opens the success dialog and then closes this one.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.viewmodels.RedeemRoleViewModel
import com.ralrotec.ivoice.timbre.views.redeem.showRedeemSuccessDialog
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.dpToPx as viewDpToPxFloat
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import spans.HighlightSpan
import app.timbre.binding.RedeemCodeDetectedBinding

/**
 * 识别到兑换码后的确认弹窗。
 */
class RedeemCodeDetectedDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; helpers return early when it is null, so
     * posted callbacks that run after teardown do nothing.
     */
    private var binding: RedeemCodeDetectedBinding? = null
    /**
     * Kept so onDestroyView can detach the same instance from the field.
     */
    private var textWatcher: TextWatcher? = null

    private val viewModel: RedeemRoleViewModel by viewModels()

    /**
     * Read from the arguments once, on first use; a missing argument yields empty text, which
     * leaves the redeem button disabled.
     */
    private val code: String by lazy { readCodeArgument() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the fullscreen transparent style
        // to apply.
        setStyle(STYLE_NORMAL, R.style.Dialog_Fullscreen_Transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val localBinding = RedeemCodeDetectedBinding.inflate(inflater, container, false)
        binding = localBinding
        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localBinding = binding ?: return
        configureDialogWindow()
        // At this point nothing is measured yet, so the card width usually comes from
        // computeCardWidth's screen-based estimate; onStart corrects it once layout has run.
        applyCardScale(computeCardWidth(localBinding))
        bindInitialCode(localBinding)
        bindRedeemState(localBinding)
        setupInteractions(localBinding)
        // 监听代码以启用 / 禁用兑换按钮。
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                applyTextSpan(s)
                // Uses the current loading value so typing during a request cannot re-enable the
                // button.
                updateSubmitButton(localBinding, viewModel.loading.value)
            }
        }
        localBinding.etRedeemCodeValue.addTextChangedListener(textWatcher)
        // Returning true consumes Done or Enter so the field does not run its default action; any
        // other action returns false and is left to the system.
        localBinding.etRedeemCodeValue.setOnEditorActionListener { _, actionId, event ->
            val isActionDone = actionId == EditorInfo.IME_ACTION_DONE
            val isEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN
            if (isActionDone || isEnter) {
                // 用户通过键盘确认时收起键盘。
                localBinding.etRedeemCodeValue.clearFocus()
                hideKeyboard(localBinding)
                true
            } else {
                false
            }
        }
        // 打开时聚焦输入框并弹出键盘。
        localBinding.etRedeemCodeValue.post {
            localBinding.etRedeemCodeValue.requestFocus()
            moveCursorToEnd(localBinding)
            showKeyboard(localBinding)
        }
    }

    override fun onStart() {
        super.onStart()
        // 布局完成后按卡片实际宽度重新缩放。
        val localBinding = binding ?: return
        // Posted so it runs after layout; the default argument then reads the measured card width
        // through the cardWidth getter.
        localBinding.root.post { applyCardScale() }
    }

    override fun onDestroyView() {
        val localBinding = binding
        // The listener is removed before the binding reference is dropped, so it cannot fire
        // against a destroyed view.
        textWatcher?.let { localBinding?.etRedeemCodeValue?.removeTextChangedListener(it) }
        textWatcher = null
        binding = null
        super.onDestroyView()
    }

    private fun bindInitialCode(binding: RedeemCodeDetectedBinding) {
        // 恢复识别到的兑换码并初始化按钮状态。
        binding.etRedeemCodeValue.setText(code)
        // The text watcher is attached only after this method returns, so the span and button
        // state for the initial text must be applied by hand here.
        applyTextSpan(binding.etRedeemCodeValue.text)
        moveCursorToEnd(binding)
        updateSubmitButton(binding, viewModel.loading.value)
    }

    private fun bindRedeemState(binding: RedeemCodeDetectedBinding) {
        // 监听 loading 与兑换结果，驱动按钮状态与弹层。
        viewFlowBindStarted(this, viewModel.loading) { isLoading ->
            updateSubmitButton(binding, isLoading)
        }
        // Only SUCCESS is handled; other statuses are ignored. A SUCCESS with null data returns
        // early and leaves the dialog open.
        viewFlowBindStarted(this, viewModel.events) { updatedEvent ->
            when (updatedEvent.status) {
                RepStatus.SUCCESS -> {
                    val payload = updatedEvent.data ?: return@viewFlowBindStarted
                    showRedeemSuccessDialog(this@RedeemCodeDetectedDialogFragment, payload, false)
                    // The success dialog is opened with this fragment as host before dismissing,
                    // so it gets a host that is still attached.
                    dismiss()
                }

                else -> Unit
            }
        }
    }

    private fun setupInteractions(binding: RedeemCodeDetectedBinding) {
        binding.root.setOnClickListener { view ->
            if (FastClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            // A tap on the dimmed area outside the card closes the dialog.
            dismiss()
        }
        // An empty listener consumes taps inside the card, so they do not reach the root's dismiss
        // handler.
        binding.dialogGroup.setOnClickListener { }
        binding.closeButton.setOnClickListener { view ->
            if (FastClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            dismiss()
        }
        binding.redeemButton.setOnClickListener { view ->
            if (FastClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            val trimmed = getTrimmedCode(binding)
            // Checked again here even though the disabled button already blocks blank text.
            if (trimmed.isBlank()) {
                return@setOnClickListener
            }
            viewModel.redeem(trimmed)
        }
    }

    private fun configureDialogWindow() {
        dialog?.window?.apply {
            // 铺满整个屏幕展示弹窗，并加半透明遮罩。
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.5f
            attributes = params
            // FLAG_DIM_BEHIND is what makes dimAmount take effect; the window covers the whole
            // screen.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true
    }

    private fun computeCardWidth(binding: RedeemCodeDetectedBinding): Int {
        // 优先使用卡片已测量的宽度，否则按屏幕宽度减去内边距估算。
        cardWidth.takeIf { it > 0 }?.let { return it }
        val metrics = binding.root.resources.displayMetrics
        val contentWidth = metrics.widthPixels -
            (binding.dialogGroup.paddingLeft + binding.dialogGroup.paddingRight)
        // Clamped so that padding wider than the screen cannot give a negative width.
        return contentWidth.coerceAtLeast(0)
    }

    private val cardWidth: Int
        get() {
            val localBinding = binding ?: return 0
            val card: View = localBinding.viewCardBackground
            val measuredWidth = card.width.takeIf { it > 0 }
            if (measuredWidth != null) {
                return measuredWidth
            }
            // If the card has no width yet, its parent's width is used instead, and 0 when that is
            // also unknown.
            val parentWidth = (card.parent as? View)?.width
            return parentWidth ?: 0
        }

    private fun applyCardScale(cardWidth: Int = this.cardWidth) {
        // 按卡片实际宽度与基准宽度之比缩放内部元素。
        if (cardWidth <= 0) {
            return
        }
        val localBinding = binding ?: return
        val root = localBinding.root
        // The scale is the card width over the 350 dp reference in pixels. At density 3, the
        // reference is 1050 px, so a 1000 px card gives a scale of about 0.952.
        val scale = cardWidth.toFloat() / root.viewDpToPxFloat(PREVIEW_CARD_WIDTH_DP)
        updateInnerLayout(scale)
        updateCardHeight(scale)
    }

    private fun updateInnerLayout(scale: Float) {
        // 同步调整标题的尺寸及边距，保持比例。
        val localBinding = binding ?: return
        val titleLp = localBinding.dialogTitle.layoutParams as? ConstraintLayout.LayoutParams ?: return
        titleLp.width = scaleDimen(168f, scale)
        // The height follows the width through the fixed ratio. At scale 1 and density 3, the
        // width is 504 px and the height is (504 × 0.38171) truncated, which is 192.
        titleLp.height = (titleLp.width * TITLE_ASPECT_RATIO).toInt()
        titleLp.marginStart = scaleDimen(24f, scale)
        titleLp.topMargin = scaleDimen(24f, scale)
        localBinding.dialogTitle.layoutParams = titleLp
        localBinding.dialogTitle.requestLayout()
    }

    private fun updateCardHeight(scale: Float) {
        // 保持卡片比例并调整其尾部边距。
        val localBinding = binding ?: return
        val groupLp = localBinding.dialogBox.layoutParams as? ConstraintLayout.LayoutParams ?: return
        groupLp.width = scaleDimen(GROUP_WIDTH_DP, scale)
        // At scale 1 and density 3, the box is 516 px wide and (516 × 0.81395) truncated, or 420
        // px, tall.
        groupLp.height = (groupLp.width * GROUP_ASPECT_RATIO).toInt()
        groupLp.marginEnd = scaleDimen(GROUP_END_MARGIN_DP, scale)
        localBinding.dialogBox.layoutParams = groupLp
        localBinding.dialogBox.requestLayout()
    }

    private fun scaleDimen(baseDp: Float, scale: Float): Int {
        val localBinding = binding ?: return 0
        val root = localBinding.root
        // Converts dp to px before scaling, then truncates toward zero; returns 0 if the view is
        // already destroyed.
        return (root.viewDpToPxFloat(baseDp) * scale).toInt()
    }

    private fun applyTextSpan(editable: Editable?) {
        // 在输入框中高亮已识别的兑换码。
        if (editable == null) return
        // Old HighlightSpans are removed first, so each edit leaves exactly one span over the
        // whole text instead of stacking new ones.
        editable.getSpans(0, editable.length, HighlightSpan::class.java)
            .forEach { editable.removeSpan(it) }
        // Empty text gets no span.
        if (editable.isNotEmpty()) {
            editable.setSpan(
                HighlightSpan(),
                0,
                editable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private fun readCodeArgument(): String {
        return arguments?.getString(KEY_CODE).orEmpty()
    }

    private fun getTrimmedCode(binding: RedeemCodeDetectedBinding): String {
        return binding.etRedeemCodeValue.text?.toString()?.trim().orEmpty()
    }

    private fun updateSubmitButton(binding: RedeemCodeDetectedBinding, isLoading: Boolean) {
        // 仅当存在可提交文本且未处于请求中时启用按钮。
        val enabled = getTrimmedCode(binding).isNotBlank() && !isLoading
        binding.redeemButton.isEnabled = enabled
        // A disabled button is also dimmed to 60% opacity as a visual cue.
        binding.redeemButton.alpha = if (enabled) 1f else 0.6f
    }

    private fun moveCursorToEnd(binding: RedeemCodeDetectedBinding) {
        // 将光标移到兑换码末尾。
        val length = binding.etRedeemCodeValue.text?.length ?: 0
        // Empty text is skipped, so the cursor is not moved.
        if (length > 0) {
            binding.etRedeemCodeValue.setSelection(length)
        }
    }

    private fun showKeyboard(binding: RedeemCodeDetectedBinding) {
        // 展示软键盘。
        val imm = context?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) } ?: return
        imm.showSoftInput(binding.etRedeemCodeValue, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(binding: RedeemCodeDetectedBinding) {
        // IME 确认后收起键盘。
        val imm = context?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) } ?: return
        // Flag 0 hides the keyboard without extra conditions, using the field's window token.
        imm.hideSoftInputFromWindow(binding.etRedeemCodeValue.windowToken, 0)
    }

    companion object {
        private const val KEY_CODE = "key_code"

        // 卡片的基准宽度（dp）。
        private const val PREVIEW_CARD_WIDTH_DP = 350f

        // 标题与卡片的宽高比及卡片的基准尺寸（dp）。
        private const val TITLE_ASPECT_RATIO = 0.3817097415506958f
        private const val GROUP_WIDTH_DP = 172f
        private const val GROUP_ASPECT_RATIO = 0.813953488372093f
        private const val GROUP_END_MARGIN_DP = 5f

        /**
         * The code is stored in the arguments Bundle, which the framework restores when it
         * recreates the fragment, so code can still read it afterwards.
         */
        fun newInstance(code: String): RedeemCodeDetectedDialogFragment {
            return RedeemCodeDetectedDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CODE, code)
                }
            }
        }
    }
}

// The binding's fields under the names this dialog reads them by.
private val RedeemCodeDetectedBinding.dialogGroup get() = layoutDialogGroup
private val RedeemCodeDetectedBinding.closeButton get() = btnClose
private val RedeemCodeDetectedBinding.redeemButton get() = btnRedeem
private val RedeemCodeDetectedBinding.viewCardBackground get() = cardBackground
private val RedeemCodeDetectedBinding.dialogTitle get() = scene1Title
private val RedeemCodeDetectedBinding.dialogBox get() = scene1DialogBox
