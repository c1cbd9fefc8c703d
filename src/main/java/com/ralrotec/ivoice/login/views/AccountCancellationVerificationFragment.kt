/*
 * Shows the account-cancellation code screen and passes input and clicks to
 * AccountCancellationViewModel. onViewCreated attaches the listeners first and then collects two
 * flows. uiState redraws the phone hint, code field, resend countdown, confirm button and progress
 * dialog. events handles one-shot success and error effects. Typed text goes to onCodeInput, comes
 * back in state, and is written into the field only when the two differ.
 */
package com.ralrotec.ivoice.login.views

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.login.binding.AccountCancellationVerificationBinding
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.login.viewmodel.AccountCancellationEffect
import com.ralrotec.ivoice.login.viewmodel.AccountCancellationViewModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.viewFlowBind

/**
 * 账户注销验证码页面。
 *
 * 这个页面只负责渲染界面并把 UI 事件交给 `AccountCancellationViewModel` 处理。
 */
class AccountCancellationVerificationFragment : LifecycleDelegateFragment() {

    private var _binding: AccountCancellationVerificationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Built on first access, which happens when bindFlow reads its flows.
     */
    private val viewModel by lazy { createViewModel() }

    private fun createViewModel(): AccountCancellationViewModel {
        return AccountCancellationViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AccountCancellationVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go on before the flows are collected, so the watcher is in place when state
        // first writes the code field.
        bindClicks()
        bindFlow()
    }

    private fun bindFlow() {
        // UI 状态和一次性事件分开收集。
        viewFlowBind(this@AccountCancellationVerificationFragment, viewModel.uiState, Lifecycle.State.RESUMED) { state ->
            with(binding) {
                tvPhoneNumber.text = viewModel.buildPhoneHint(state.phoneNumber)

                // Skipping equal text keeps each state emission from firing the TextWatcher again
                // and moving the cursor while the user types. When the field is rewritten, the
                // cursor moves to the end: code "123" puts the selection at 3.
                if (etCode.text.toString() != state.code) {
                    etCode.setText(state.code)
                    etCode.setSelection(state.code.length)
                }

                // Resend is tappable only when allowed and no request is running; otherwise
                // remainingTime 42 shows as "42s" in grey.
                tvCountdown.isEnabled = state.canResend && !state.isLoading
                tvCountdown.isClickable = state.canResend && !state.isLoading
                tvCountdown.text = if (state.canResend) {
                    ResourceUtils.getString(R.string.text_login_fragment_verification_code_text_001)
                } else {
                    "${state.remainingTime}s"
                }
                tvCountdown.setTextColor(
                    if (state.canResend && !state.isLoading) {
                        resources.getColor(R.color.color_msk_main, null)
                    } else {
                        resources.getColor(R.color.color_999999, null)
                    }
                )

                // Exactly six characters and no request in flight are required, so "12345" keeps
                // the button disabled.
                btnConfirm.isEnabled = state.code.length == 6 && !state.isLoading
                if (state.isLoading) {
                    // The isProgressShowing checks stop repeated emissions from showing or
                    // dismissing the dialog twice.
                    if (!isProgressShowing) showProgressWithCallback(null, false, null)
                } else {
                    if (isProgressShowing) dismissProgress()
                }
            }
        }

        // Success hands the auth code on only when the host is an AccountCancellationActivity;
        // under any other host the event is dropped.
        viewFlowBind(this@AccountCancellationVerificationFragment, viewModel.events, Lifecycle.State.RESUMED) { event ->
            when (event) {
                is AccountCancellationEffect.VerificationSuccessful -> {
                    (activity as? AccountCancellationActivity)?.showCancellationNoticeFragment(event.authCode)
                }
                is AccountCancellationEffect.ShowError -> {
                    ToastUtils.showShortSafe(context, event.message)
                }
            }
        }
    }

    private fun bindClicks() {
        with(binding) {
            ivBack.setDebouncedClickListener {
                activity?.finish()
            }
            bindCodeInput()

            btnConfirm.setDebouncedClickListener {
                viewModel.verifyCode()
            }

            tvCountdown.setDebouncedClickListener {
                viewModel.resendCodeIfAllowed()
            }
        }
    }

    private fun bindCodeInput() {
        // 同步输入内容，输满 6 位时自动提交验证。
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every change is pushed to the model, including text written by the state collector,
            // and reaching six characters starts verification without tapping confirm.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                viewModel.onCodeInput(text)
                if (text.length == 6) {
                    viewModel.verifyCode()
                }
            }
        })

        binding.etCode.requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object
}
