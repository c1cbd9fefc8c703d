/*
 * A standalone screen where the user types a redeem code and submits it to RedeemRoleViewModel.
 * onViewCreated wires window insets, the back button, state observers, the input watcher and the
 * agreement text, then paints the starting state. The text watcher and the loading flow both feed
 * updateButtonStates, so the button is enabled only while the field is non-blank and no request is
 * loading. A SUCCESS event clears the field and opens the success dialog. Keyboard and focus
 * changes post a scroll that keeps the redeem button above the keyboard.
 */
package com.ralrotec.ivoice.timbre.views.redeem

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import app.base.LifecycleDelegateFragment
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.RedeemRoleViewModel
import com.ralrotec.ivoice.utils.logWarn
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.dpToPx as viewDpToPx
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import app.timbre.binding.RedeemRoleBinding
import kotlin.math.max
import app.common.ResourceUtils
import spans.HighlightSpan
import audio.Analytics

/**
 * Bundle key for the analytics source; newInstance writes it and trackSource reads it.
 */
private const val EXTRA_TRACK_SOURCE = "extra_track_source"
private const val AGREEMENT_URL = "https://www.voiceapp.example/agreement/ai_usage__standard.html"

/**
 * 独立的兑换码激活页面。
 */
class RedeemRoleFragment : LifecycleDelegateFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: RedeemRoleBinding? = null
    private val viewModel by viewModels<RedeemRoleViewModel>()
    /**
     * Kept so onDestroyView can detach the same watcher instance that was added.
     */
    private var codeWatcher: TextWatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RedeemRoleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()
        setupBackButton()
        observeRedeemState()
        setupCodeInput()
        setupAgreementText()
        // Paints the state once up front, because the watcher fires only on later edits.
        updateButtonStates(!binding.etRedeemCode.text.isNullOrBlank(), viewModel.loading.value)
    }

    override fun onDestroyView() {
        // Detached before the binding is dropped, since the watcher's callback reads binding.
        binding.etRedeemCode.removeTextChangedListener(codeWatcher)
        codeWatcher = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the agreement page reports another page show.
        Analytics.reportPageShow(trackSource)
    }

    /**
     * 根据状态栏、导航栏和输入法的高度调整头部与滚动区域的内边距
     */
    private fun setupWindowInsets() {
        // Initial paddings are captured once, so each insets pass adds to the layout value instead
        // of stacking on the previous result.
        val headerInitialTop = binding.layoutHeader.paddingTop
        val contentInitialBottom = binding.scrollView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // The larger of the two is used, not their sum; for example, a navigation bar of 48
            // and a keyboard of 900 add 900 to the bottom padding.
            val bottomSafeAreaInset = max(navigationInsets.bottom, imeBottom)
            binding.layoutHeader.updatePadding(top = headerInitialTop + systemInsets.top)
            binding.scrollView.updatePadding(bottom = contentInitialBottom + bottomSafeAreaInset)
            // Scrolls only while the keyboard is showing and the code field has focus.
            if (imeBottom > 0 && binding.etRedeemCode.hasFocus()) {
                scheduleScrollInputIntoView()
            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Requests a first pass so the padding applies without waiting for an inset change.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * 为页面的返回按钮绑定事件
     */
    private fun setupBackButton() {
        binding.ivBack.setDebouncedClickListener {
            activity?.finish()
        }
    }

    private fun setupCodeInput() {
        // Gaining focus also scrolls, which covers a keyboard that is already open, where no new
        // insets may arrive.
        binding.etRedeemCode.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scheduleScrollInputIntoView()
            }
        }
        codeWatcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                applyCodeSpan(editable)
                // Reads the current loading value so typing cannot enable the button while a
                // request is running.
                updateButtonStates(!editable.isNullOrBlank(), viewModel.loading.value)
            }
        }.also { watcher ->
            binding.etRedeemCode.addTextChangedListener(watcher)
        }
        binding.btnRedeem.setDebouncedClickListener {
            // Repeats the enabled check, which requires a non-blank code and no request in flight.
            if (!binding.btnRedeem.isEnabled) {
                return@setDebouncedClickListener
            }
            Analytics.reportRedeemClick()
            // The raw field text is sent as typed, without trimming.
            viewModel.redeem(binding.etRedeemCode.text.toString())
        }
    }

    private fun setupAgreementText() {
        binding.tvRedeemSteps.apply {
            // LinkMovementMethod makes the ClickableSpan react to taps, and the transparent
            // highlight hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            text = buildDisclaimerText()
        }
    }

    private fun observeRedeemState() {
        // Recomputes button state whenever loading changes, combining it with the field's current
        // text.
        viewFlowBindStarted(viewModel.loading) { loading ->
            val hasCode = !binding.etRedeemCode.text.isNullOrBlank()
            updateButtonStates(hasCode, loading)
        }
        viewFlowBindStarted(viewModel.events) { resource ->
            when (resource.status) {
                RepStatus.SUCCESS -> {
                    // A success without data is ignored, so the field is neither cleared nor the
                    // dialog shown.
                    val payload = resource.data ?: return@viewFlowBindStarted
                    // Clearing fires the watcher, which removes the highlight and disables the
                    // button.
                    binding.etRedeemCode.text?.clear()
                    showRedeemSuccessDialog(payload, finishActivity = true)
                }

                else -> Unit
            }
        }
    }

    /**
     * Card background and text colour follow only hasCode, while the button's enabled state,
     * background and alpha follow hasCode && !loading; a filled field during loading shows the
     * filled card but a disabled button at 0.9 alpha.
     */
    private fun updateButtonStates(hasCode: Boolean, loading: Boolean) {
        binding.redeemCard.setBackgroundResource(if (hasCode) {
            R.drawable.bg_redeem_role_card_filled
        } else {
            R.drawable.bg_redeem_role_card_empty
        })
        binding.btnRedeem.isEnabled = hasCode && !loading
        binding.btnRedeem.setBackgroundResource(when {
            hasCode && !loading -> R.drawable.bg_redeem_role_button_enabled
            else -> R.drawable.bg_redeem_role_button_disabled
        })
        binding.btnRedeem.alpha = when {
            hasCode && !loading -> 1f
            else -> 0.9f
        }
        binding.etRedeemCode.setTextColor(
            if (hasCode) {
                0xFF081C52.toInt()
            } else {
                0xFFB1C7E0.toInt()
            }
        )
    }

    /**
     * 在下一帧把兑换按钮滚动到可见区域，避免输入区被键盘覆盖。
     */
    private fun scheduleScrollInputIntoView() {
        val scrollView = binding.scrollView
        // Posting defers the measurement until after the current layout pass, when the new padding
        // has taken effect.
        scrollView.post {
            scrollInputIntoView()
        }
    }

    private fun scrollInputIntoView() {
        // Failures are logged and dropped; for example, a posted run after onDestroyView makes the
        // binding getter throw, and that is caught here.
        runCatching {
            val scrollView = binding.scrollView
            val redeemButton = binding.btnRedeem
            val visibleRect = Rect()
            redeemButton.getDrawingRect(visibleRect)
            // Maps the button's rect into the scroll view's coordinate space.
            scrollView.offsetDescendantRectToMyCoords(redeemButton, visibleRect)
            val extraSpacing = redeemButton.viewDpToPx(12)
            val visibleBottom = scrollView.height - scrollView.paddingBottom - extraSpacing
            // A positive delta is how far the button's bottom lies below the usable bottom; a
            // usable bottom of 1000 and a button bottom of 1150 give 150.
            val deltaY = visibleRect.bottom - visibleBottom
            if (deltaY <= 0) {
                return@runCatching
            }

            val firstChild = scrollView.getChildAt(0) ?: return@runCatching
            // The upper bound stops the scroll past the end of the content; it is negative when
            // the content is shorter than the viewport, hence the floor of 0.
            val maxScrollY = max(
                firstChild.height + scrollView.paddingBottom - scrollView.height,
                0
            )
            // For example, scrollY 200 plus delta 150 against a maximum of 300 scrolls to 300.
            val targetScrollY = (scrollView.scrollY + deltaY).coerceIn(0, maxScrollY)
            scrollView.smoothScrollTo(0, targetScrollY)
        }.onFailure { throwable ->
            logWarn("scrollInputIntoView", throwable)
        }
    }

    private fun applyCodeSpan(editable: Editable?) {
        val safeEditable = editable ?: return

        // The old highlight is removed first so spans do not pile up with each keystroke.
        safeEditable.getSpans(0, safeEditable.length, HighlightSpan::class.java).forEach { span ->
            safeEditable.removeSpan(span)
        }

        // One span covers the whole text; with exclusive flags, text typed at either edge falls
        // outside it until the next afterTextChanged applies it again.
        if (safeEditable.isNotEmpty()) {
            safeEditable.setSpan(
                HighlightSpan(),
                0,
                safeEditable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun buildDisclaimerText(): CharSequence {
        val spannable = SpannableStringBuilder(noticeText)
        // When the text is not found, indexOf returns -1 and the highlight is skipped.
        val disclaimerStart = spannable.indexOf(DISCLAIMER_TEXT)
        if (disclaimerStart >= 0) {
            spannable.setSpan(
                HighlightSpan(),
                disclaimerStart,
                disclaimerStart + DISCLAIMER_TEXT.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // The link is found by searching for the title inside book-title brackets; if the notice
        // does not contain it, no link is made.
        val linkText = "《${agreementTitle}》"
        val linkStart = spannable.indexOf(linkText)
        if (linkStart >= 0) {
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Once the fragment is detached, context is null and the tap does nothing.
                        context?.let {
                            MskWebViewActivity.startWithUrl(
                                it,
                                AGREEMENT_URL,
                                agreementTitle,
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.isFakeBoldText = true
                        // The link keeps the surrounding text colour and is shown bold instead of
                        // underlined.
                        ds.color = binding.tvRedeemSteps.currentTextColor
                    }
                },
                linkStart,
                linkStart + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannable
    }

    /**
     * Throws when read outside the view lifecycle.
     */
    private val binding: RedeemRoleBinding
        get() = _binding!!

    private val trackSource: String?
        get() = arguments?.getString(EXTRA_TRACK_SOURCE)

    companion object {
        // These strings are computed once, when the companion is first used, and then reused.
        val agreementTitle = ResourceUtils.getString(R.string.text_timbre_redeemrolefragment_text_001)
        val DISCLAIMER_TEXT = ResourceUtils.getString(R.string.text_timbre_redeemrolefragment_text_002)
        // The notice ends with DISCLAIMER_TEXT, so the highlight search in buildDisclaimerText
        // always finds a match.
        val noticeText = "${ResourceUtils.getString(R.string.text_timbre_redeemrolefragment_text_003)}${ResourceUtils.getString(
            R.string.text_timbre_redeemrolefragment_text_004)}${ResourceUtils.getString(R.string.text_timbre_redeemrolefragment_text_005)}${ResourceUtils.getString(
            R.string.text_timbre_redeemrolefragment_text_006)}$DISCLAIMER_TEXT"

        /**
         * 创建一个页面实例。
         */
        fun newInstance(trackSource: String?): RedeemRoleFragment = RedeemRoleFragment().apply {
            // A null source is stored as null, and trackSource then reports null.
            arguments = Bundle().apply {
                putString(EXTRA_TRACK_SOURCE, trackSource)
            }
        }
    }

}
