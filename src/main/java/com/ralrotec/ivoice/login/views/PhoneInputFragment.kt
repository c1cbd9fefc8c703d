/*
 * Renders the phone-number entry screen and relays user actions to PhoneInputViewModel. Typed text
 * goes from phoneWatcher to applyPhoneFormat, which re-sets the field with spacing spans and
 * passes the raw digits to onRawInput. The resulting uiState is drawn back in bindFlows. There the
 * field is rewritten only when it differs, with the watcher detached around every programmatic
 * setText so edits do not loop. One-shot effects from eventFlow show a toast, open the consent
 * dialog, or hand off to PhoneLoginActivity. The country picker result arrives through a
 * fragment-result listener. The binding is only usable between onCreateView and onDestroyView.
 */
package com.ralrotec.ivoice.login.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.login.binding.PhoneInputBinding
import app.ui.dialog.CommonAlertDialog
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.login.viewmodel.PhoneInputEffect
import com.ralrotec.ivoice.login.viewmodel.PhoneInputViewModel
import com.ralrotec.ivoice.user.AccountTrackEvents
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.getAppContext
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.viewFlowBind

/**
 * 手机号输入 Fragment
 * Fragment 只负责：渲染 UI + 转发用户操作 + 监听一次性事件
 */
class PhoneInputFragment : LifecycleDelegateFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is read
     * outside the view's lifetime.
     */
    private var _binding: PhoneInputBinding? = null
    private val binding get() = requireNotNull(_binding)

    private val viewModel: PhoneInputViewModel by viewModels()
    /**
     * Lazy because requireContext needs an attached fragment. If the font loads as null, callers
     * fall back to Typeface.DEFAULT_BOLD.
     */
    private val typefaceLazy: Typeface? by lazy { loadTypeface() }
    /**
     * Routes every edit through applyPhoneFormat. It must be detached before any programmatic
     * setText, or that call would trigger it again.
     */
    private val phoneWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            applyPhoneFormat(s?.toString().orEmpty())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PhoneInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerCountryPickerResult()
        setupViews()
        bindFlows()
    }

    override fun onResume() {
        super.onResume()
        // If the host is not a PhoneLoginActivity, the cast yields null and isRegister is reported
        // as false.
        val activity = activity as? PhoneLoginActivity
        AccountTrackEvents.trackPhonePageView(
            isRegister = activity?.isFromOneLogin == true,
            registerType = loginSource
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is nulled, because afterwards the field can no longer be
        // reached.
        binding.etPhoneNumber.removeTextChangedListener(phoneWatcher)
        _binding = null
    }

    private fun setupViews() {
        // Restricts the field to the ten ASCII digits.
        binding.etPhoneNumber.keyListener = DigitsKeyListener.getInstance("0123456789")
        // Applies the length cap from the current state before the first state emission arrives.
        binding.etPhoneNumber.filters = lengthFilters(viewModel.uiState.value.callingCode)
        binding.etPhoneNumber.addTextChangedListener(phoneWatcher)

        binding.layoutCountryCode.setSafeClickListener {
            // The tag lookup keeps a second sheet from stacking when the row is tapped again while
            // one is already shown.
            if (parentFragmentManager.findFragmentByTag("CountryCodePickerBottomSheet") == null) {
                CountryCodePickerBottomSheet().show(parentFragmentManager, "CountryCodePickerBottomSheet")
            }
        }

        binding.etPhoneNumber.setOnFocusChangeListener { _, hasFocus ->
            updateFocusBackground(hasFocus)
        }

        binding.ivClear.setDebouncedClickListener {
            viewModel.clearInput()
        }

        binding.btnGetCode.setDebouncedClickListener {
            val activity = activity as? PhoneLoginActivity
            AccountTrackEvents.trackGetCodeClick(
                isRegister = activity?.isFromOneLogin == true,
                registerType = loginSource
            )
            viewModel.requestVerificationCode()
        }

        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAgreed(isChecked)
        }

        binding.viewCheckboxClickArea.setDebouncedClickListener {
            // The wider touch area forwards to the checkbox. performClick toggles it, which fires
            // the checked listener above.
            binding.cbAgreement.performClick()
        }

        binding.tvPrivacyPolicy.setDebouncedClickListener { openPrivacyPolicy(it) }
        binding.tvUserAgreement.setDebouncedClickListener { openUserAgreement(it) }
        binding.ivBack.setDebouncedClickListener { onBackClicked(it) }
    }

    private fun registerCountryPickerResult() {
        // Tied to viewLifecycleOwner so the listener goes away with the view. Results under this
        // key are handed to onCountryCodeResult.
        parentFragmentManager.setFragmentResultListener("country_code_picker_request", viewLifecycleOwner) { requestKey, bundle ->
            onCountryCodeResult(requestKey, bundle)
        }
    }

    private fun bindFlows() {
        // Renders each uiState, passing RESUMED as the lifecycle state for collection.
        viewFlowBind(viewModel.uiState, Lifecycle.State.RESUMED) { state ->
            binding.tvCountryCode.text = "+${state.callingCode}"
            // Filters are re-applied on every state, so switching away from calling code 86
            // removes the 11-digit cap.
            binding.etPhoneNumber.filters = lengthFilters(state.callingCode)

            val currentText = binding.etPhoneNumber.text?.toString().orEmpty()
            // A state whose text already matches the field leaves the text and cursor untouched.
            // Only a differing value, such as the one after clearInput, replaces it.
            if (currentText != state.formattedPhoneNumber) {
                binding.etPhoneNumber.removeTextChangedListener(phoneWatcher)
                binding.etPhoneNumber.setText(state.formattedPhoneNumber)
                // After a programmatic replacement, the cursor moves to the end of the new text.
                binding.etPhoneNumber.setSelection(state.formattedPhoneNumber.length)
                binding.etPhoneNumber.addTextChangedListener(phoneWatcher)
            }

            binding.etPhoneNumber.apply {
                // Entered digits use 20sp and the bold font; an empty field shows at 16sp in the
                // default face.
                textSize = if (state.isRawPhoneNumberNotEmpty) 20f else 16f
                typeface = if (state.isRawPhoneNumberNotEmpty) typefaceLazy ?: Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            binding.tvCountryCode.apply {
                textSize = 20f
                typeface = typefaceLazy ?: Typeface.DEFAULT_BOLD
            }
            binding.ivClear.visibility = if (state.hasRawPhoneNumber) View.VISIBLE else View.GONE
            // The button stays disabled while a request is loading, which blocks duplicate
            // requests.
            binding.btnGetCode.isEnabled = state.isValidPhone && !state.isLoading
            binding.btnGetCode.text = if (state.isLoading) {
                ResourceUtils.getString(R.string.text_login_phoneinputfragment_progress_001)
            } else {
                ResourceUtils.getString(R.string.text_login_fragment_phone_input_text_003)
            }

            // The progress dialog is toggled only on transitions, using isProgressShowing, so
            // repeated states do not show or dismiss it twice.
            if (state.isLoading && !isProgressShowing) {
                showProgressWithCallback(null, false, null)
            } else if (!state.isLoading && isProgressShowing) {
                dismissProgress()
            }
        }

        // Idle opens the consent dialog; confirming it ticks the agreement and requests the code
        // again.
        viewFlowBind(viewModel.eventFlow, Lifecycle.State.RESUMED) { effect ->
            when (effect) {
                is PhoneInputEffect.Idle -> showPrivacyDialog()
                is PhoneInputEffect.ShowError -> ToastUtils.showShortSafe(context, effect.message)
                is PhoneInputEffect.NavigateToVerification -> {
                    (activity as? PhoneLoginActivity)?.showVerificationCodeFragment(
                        effect.callingCode, effect.phoneNumber
                    )
                }
            }
        }
    }

    // ──────────────── 事件转发（Fragment → ViewModel） ────────────────

    private fun onCountryCodeResult(requestKey: String, bundle: Bundle) {
        // Both values are required. A missing key becomes an empty string, and the result is then
        // ignored.
        val countryName = bundle.getString("country_name") ?: ""
        val callingCode = bundle.getString("calling_code") ?: ""
        if (countryName.isNotEmpty() && callingCode.isNotEmpty()) {
            viewModel.setCountry(countryName, callingCode)
        }
    }

    // ──────────────── 工具方法 ────────────────

    private fun lengthFilters(callingCode: String): Array<InputFilter> {
        // Calling code 86 caps input at 11 characters. Any other code returns an empty array,
        // which removes all length filters.
        return if (callingCode == "86") arrayOf(InputFilter.LengthFilter(11)) else emptyArray()
    }

    private fun loadTypeface(): Typeface? {
        return ResourcesCompat.getFont(requireContext(), CommonR.font.din_pro_bold)
    }

    private fun updateFocusBackground(hasFocus: Boolean) {
        binding.layoutPhoneInput.setBackgroundResource(
            if (hasFocus) R.drawable.bg_edit_text_border_focused else R.drawable.bg_edit_text_border
        )
    }

    /**
     * Text content stays pure digits; for calling code 86, spans on indices 2 and 6 widen the
     * third and seventh digits. So "13812345678" displays as 138 1234 5678, while toString still
     * returns the raw digits. A span is added only when the text is longer than its index, so five
     * digits get only the index-2 span.
     */
    private fun applyPhoneFormat(rawPhone: String) {
        val builder = SpannableStringBuilder(rawPhone)
        val chineseSpacingIndices = if (viewModel.uiState.value.callingCode == "86") listOf(2, 6) else emptyList()
        chineseSpacingIndices.forEach { index ->
            if (rawPhone.length > index) {
                builder.setSpan(CodeSpacingSpan(12), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Read before setText, because setText resets the selection. It is clamped to the text
        // length when restored.
        val cursor = binding.etPhoneNumber.selectionStart
        binding.etPhoneNumber.removeTextChangedListener(phoneWatcher)
        binding.etPhoneNumber.setText(builder)
        binding.etPhoneNumber.setSelection(cursor.coerceAtMost(rawPhone.length))
        // Reattached so the next user edit is formatted. The raw digits then go to onRawInput,
        // whose new state reaches bindFlows.
        binding.etPhoneNumber.addTextChangedListener(phoneWatcher)

        // 同步 rawPhone
        viewModel.onRawInput(rawPhone)
    }

    private fun showPrivacyDialog() {
        val context = context ?: return

        val dialogContent = ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_003)
        val spannableString = SpannableString(dialogContent)
        val privacyKey = ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_004)
        // indexOf gives -1 when the key is absent. The end index is computed anyway, but the span
        // is set only when start is not -1.
        val privacyStart = dialogContent.indexOf(privacyKey)
        val privacyEnd = privacyStart + ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_004).length
        val agreementKey = ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_005)
        val agreementStart = dialogContent.indexOf(agreementKey)
        val agreementEnd = agreementStart + ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_005).length

        if (privacyStart != -1) {
            spannableString.setSpan(PrivacyPolicySpan(context), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (agreementStart != -1) {
            spannableString.setSpan(UserAgreementSpan(context), agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val title = ResourceUtils.getString(R.string.text_login_phoneinputfragment_dialog_title_001)
        val cancel = ResourceUtils.getString(R.string.text_login_phoneinputfragment_dialog_cancel_001)
        val confirm = ResourceUtils.getString(R.string.text_login_phoneinputfragment_dialog_confirm_001)

        // Confirming runs onAgreementConfirmed.
        CommonAlertDialog.createBuilder(context)
            .setTitle(title)
            .setSpannableContent(spannableString)
            .setCancelText(cancel)
            .setConfirmText(confirm)
            .setConfirmListener { onAgreementConfirmed() }
            .show()
    }

    private fun onAgreementConfirmed() {
        // Ticks the checkbox so the view matches the agreed state, records agreement, then repeats
        // the code request.
        binding.cbAgreement.isChecked = true
        viewModel.setAgreed(true)
        viewModel.requestVerificationCode()
    }

    // ──────────────── 埋点 ────────────────

    private val loginSource: String
        get() = viewModel.uiState.value.fullPhoneNumber

    private fun openPrivacyPolicy(view: View) {
        MskWebViewActivity.startWithUrl(
            requireContext(),
            "https://www.voiceapp.example/agreement/privacy_policy.html",
            ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_001)
        )
    }

    private fun openUserAgreement(view: View) {
        MskWebViewActivity.startWithUrl(
            requireContext(),
            "https://www.voiceapp.example/agreement/user_service_agreement.html",
            ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_002)
        )
    }

    private fun onBackClicked(view: View) {
        // Back closes the whole host activity rather than popping this fragment.
        activity?.finish()
    }

    companion object

    // ──────────────── 静态辅助类 ────────────────

    private class CodeSpacingSpan(private val width: Int) : ReplacementSpan() {
        /**
         * Reports the covered characters' measured width plus the extra width. For example, a 10px
         * digit with width 12 occupies 22px.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint.measureText(text, start, end).toInt() + width
        }
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // Text is drawn starting at x, so the added width appears as a gap after the
            // character.
            canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        }
    }

    /**
     * Opens the privacy policy in the in-app web view, using the context supplied when the dialog
     * was built.
     */
    private class PrivacyPolicySpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            MskWebViewActivity.startWithUrl(
                context,
                "https://www.voiceapp.example/agreement/privacy_policy.html",
                ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_001)
            )
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the underline and forces black text, so the link is styled like body text.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(getAppContext(), android.R.color.black)
        }
    }

    private class UserAgreementSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            MskWebViewActivity.startWithUrl(
                context,
                "https://www.voiceapp.example/agreement/user_service_agreement.html",
                ResourceUtils.getString(R.string.text_login_phoneinputfragment_text_002)
            )
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Same link styling as the privacy span: no underline, black text.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(getAppContext(), android.R.color.black)
        }
    }
}
