/*
 * Drives the page where the user enters the code sent to their phone. onCreate reads the calling
 * code and number from the arguments that newInstance stores and passes them to the view model.
 * Each edit to the code field goes to the view model, and a single UI state comes back that sets
 * the sent-to message, the code field, the resend label, the error text and the progress dialog. A
 * separate event stream shows toasts, and its HideError event also closes the host activity.
 * Entering six characters starts verification without any further tap.
 */
package com.ralrotec.ivoice.login.views

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.login.binding.VerificationCodeBinding
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.login.viewmodel.VerificationCodeEffect
import com.ralrotec.ivoice.login.viewmodel.VerificationCodeViewModel
import com.ralrotec.ivoice.user.AccountTrackEvents as LoginAnalytics
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.viewFlowBind

/**
 * 验证码输入Fragment
 * **/
class VerificationCodeFragment : LifecycleDelegateFragment() {
    private val viewModel: VerificationCodeViewModel by viewModels()

    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws, because _binding is null there.
     */
    private val binding: VerificationCodeBinding
        get() = requireNotNull(_binding)

    private var _binding: VerificationCodeBinding? = null

    companion object {
        /**
         * These keys must match the ones onCreate reads; if a key is missing, onCreate falls back
         * to a default instead of failing.
         */
        fun newInstance(callingCode: String, phoneNumber: String): VerificationCodeFragment {
            return VerificationCodeFragment().apply {
                arguments = Bundle().apply {
                    putString("calling_code", callingCode)
                    putString("phone_number", phoneNumber)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 从arguments获取参数
        val callingCode = arguments?.getString("calling_code") ?: "86"
        val phoneNumber = arguments?.getString("phone_number") ?: ""
        // This runs before any view exists; without arguments it falls back to calling code "86"
        // and an empty number.
        viewModel.updatePhoneNumber(callingCode, phoneNumber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VerificationCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view tree be released while the fragment instance
        // itself lives on.
        _binding = null
    }

    /**
     * Tracking runs on every resume, so coming back to this page logs another page view.
     */
    override fun onResume() {
        super.onResume()

        // 埋点：验证码输入页面浏览
        LoginAnalytics.trackCodeInputPageView(getPhoneKey())
    }

    /**
     * Builds the tracking key from the current state; for example, calling code 86 and number
     * 5551234 give "86-5551234".
     */
    private fun getPhoneKey(): String {
        val state = viewModel.uiState.value
        return "${state.callingCode}-${state.phoneNumber}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindInputListeners, which is reached from here, also requests focus on the code field
        // before state collection starts.
        bindClickListeners()
        bindFlow()
    }

    private fun bindClickListeners() = with(binding) {
        backButton.setDebouncedClickListener { v ->
            onBackClicked(v)
        }

        bindInputListeners()

        resendText.setDebouncedClickListener { v ->
            onResendClicked(v)
        }
    }

    private fun bindInputListeners() = with(binding) {
        // 验证码输入监听
        codeInput.addTextChangedListener(CodeTextWatcher(this, this@VerificationCodeFragment))

        // 聚焦状态监听
        codeInput.setOnFocusChangeListener { view, hasFocus ->
            onCodeFocusChanged(this, view, hasFocus)
        }

        codeInput.requestFocus()
    }

    /**
     * The watcher keeps the binding from the moment the listeners were attached, so it lives and
     * is discarded together with that view.
     */
    private class CodeTextWatcher(private val binding: VerificationCodeBinding, private val fragment: VerificationCodeFragment) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 清除错误状态
            binding.errorMessageText.visibility = View.GONE
        }

        /**
         * Every change is sent to the view model, including the setText calls made by bindFlow.
         * Only a length of exactly six calls verifyCode, so a longer pasted string does not
         * trigger verification.
         */
        override fun afterTextChanged(s: Editable?) {
            val code = s?.toString() ?: ""
            fragment.viewModel.inputCode(code)

            // 输入完成后自动验证
            if (code.length == 6) {
                fragment.viewModel.verifyCode()
            }
        }
    }

    private fun bindFlow() {
        viewFlowBind(this, viewModel.uiState, Lifecycle.State.RESUMED) { state ->
            binding.phoneNumberText.text = viewModel.formatSentToMessage(
                state.callingCode,
                state.phoneNumber
            )

            // 更新验证码输入
            if (binding.codeInput.text.toString() != state.code) {
                // The inequality check above stops a loop. setText fires CodeTextWatcher, which
                // sends the same code back to the view model, and the next state then matches the
                // field. Moving the caret to the end keeps further typing appending.
                binding.codeInput.setText(state.code)
                binding.codeInput.setSelection(state.code.length)
            }

            // 更新重新发送按钮状态
            binding.resendText.isEnabled = state.canResend && !state.isLoading
            // Resend is enabled only when resending is allowed and no request is running; during
            // the countdown the label formats remainingTime into its string.
            binding.resendText.text = if (state.canResend) {
                ResourceUtils.getString(R.string.text_login_fragment_verification_code_text_001)
            } else {
                ResourceUtils.getString(R.string.text_login_verificationcodefragment_text_001, state.remainingTime)
            }

            // 更新错误信息
            binding.errorMessageText.text = state.errorMessage
            // The error shows only while showError is set; onTextChanged also hides it as soon as
            // the user types, before the next state arrives.
            binding.errorMessageText.visibility =
                if (state.showError) View.VISIBLE else View.GONE

            // 加载状态
            binding.apply {
                // Checking isProgressShowing first keeps repeated loading states from opening a
                // second dialog or dismissing one that is not showing.
                if (state.isLoading) {
                    if (isProgressShowing.not()) {
                        showProgressWithCallback(null, false, null)
                    }
                } else {
                    if (isProgressShowing) {
                        dismissProgress()
                    }
                }
            }
        }

        // Events carry one-off effects that are kept apart from uiState. ShowError toasts its
        // message, while HideError toasts a fixed string and finishes the activity.
        viewFlowBind(this, viewModel.events, Lifecycle.State.RESUMED) { event ->
            when (event) {
                is VerificationCodeEffect.ShowError -> {
                    ToastUtils.showShortSafe(context, event.message)
                }
                is VerificationCodeEffect.HideError -> {
                    ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_login_verificationcodefragment_toast_001))
                    activity?.finish()
                }
            }
        }
    }

    /**
     * This acts only when the host is PhoneLoginActivity; under any other activity the cast yields
     * null and the tap does nothing.
     */
    private fun onBackClicked(view: View) {
        // 通知父容器返回到手机号输入步骤
        (activity as? PhoneLoginActivity)?.goBackToPhoneInput()
    }

    /**
     * The view model decides whether a resend happens; the enabled state from uiState only
     * controls whether the tap is possible.
     */
    private fun onResendClicked(view: View) {
        viewModel.resendCode()
    }

    /**
     * Switches the input container border between the focused and normal drawables as focus moves.
     */
    private fun onCodeFocusChanged(binding: VerificationCodeBinding, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.codeInputLayout.setBackgroundResource(R.drawable.bg_edit_text_border_focused)
        } else {
            binding.codeInputLayout.setBackgroundResource(R.drawable.bg_edit_text_border)
        }
    }

}
