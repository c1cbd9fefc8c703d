/*
 * Shows the account cancellation notice, handles the agree checkbox, agreement link, back and
 * confirm actions, and hands the cancellation work to AccountCancellationNoticeViewModel. The auth
 * code comes in through newInstance arguments and reaches the ViewModel in onCreate, before any
 * view exists. After the view is created, uiState sets the notice text and the progress dialog,
 * while events show errors or end the session.
 */
package com.ralrotec.ivoice.login.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.login.binding.AccountCancellationNoticeBinding
import com.ralrotec.ivoice.common.business.event.CommonEvent
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.login.viewmodel.AccountCancellationNoticeViewModel
import com.ralrotec.ivoice.login.viewmodel.VerificationState as CancellationEvent
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.viewFlowBind

/**
 * 注销须知展示页：负责展示文本、响应头部返回/协议跳转/勾选/确认注销，并将关键交互转给 ViewModel。
 */
class AccountCancellationNoticeFragment : LifecycleDelegateFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: AccountCancellationNoticeBinding? = null
    /**
     * Built on first use, which is onCreate, by a plain constructor, so each fragment instance
     * gets its own ViewModel.
     */
    private val viewModel: AccountCancellationNoticeViewModel by lazy { createViewModel() }

    companion object {
        /**
         * The "auth_code" key must match the one onCreate reads back.
         */
        fun newInstance(authCode: String): AccountCancellationNoticeFragment {
            return AccountCancellationNoticeFragment().apply {
                arguments = Bundle().apply {
                    putString("auth_code", authCode)
                }
            }
        }
    }

    private fun requireBinding(): AccountCancellationNoticeBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 解析验证码参数
        val authCode = arguments?.getString("auth_code").orEmpty()
        // A missing argument reaches setAuthCode as an empty string.
        viewModel.setAuthCode(authCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AccountCancellationNoticeBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The insets listener, back callback and click listeners are set before the flows are
        // bound.
        setupWindowInsets()
        registerBackCallback()
        bindViews()
        bindFlow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the views while the fragment itself may live on.
        binding = null
    }

    private fun bindFlow() {
        // Bound with Lifecycle.State.RESUMED; each state rewrites the notice text, and the
        // isProgressShowing checks keep repeated states with the same isLoading from showing or
        // dismissing the dialog twice.
        viewFlowBind(this, viewModel.uiState, state = Lifecycle.State.RESUMED) { state ->
            val binding = requireBinding()
            binding.tvNoticeContent.text = state.agreementText
            // 加载状态
            if (state.isLoading) {
                if (!isProgressShowing) {
                    showProgressWithCallback(null, false, null)
                }
            } else {
                if (isProgressShowing) {
                    dismissProgress()
                }

            }
        }
        // ShowError only toasts its message; Idle is handled as a finished cancellation.
        viewFlowBind(this, viewModel.events, state = Lifecycle.State.RESUMED) { event ->
            when (event) {
                is CancellationEvent.ShowError -> {
                    ToastUtils.showShortSafe(context, event.message)
                }

                is CancellationEvent.Idle -> {
                    ToastUtils.showShortSafe(
                        context, ResourceUtils.getString(
                            R.string.text_login_accountcancellationnoticefragment_toast_001
                        )
                    )
                    // The session is cleared before the activity finishes, and the common event is
                    // sent last.
                    MSKUserSession.clearSession()
                    activity?.finish()
                    CommonEvent.sendDefaultEvent()
                }
            }
        }
    }

    private fun bindViews() {
        val binding = requireBinding()
        // 防抖执行 关闭页面逻辑
        binding.ivBack.setDebouncedClickListener { view -> finishActivity(view) }
        // 防抖执行 勾选同意区域点击逻辑
        binding.viewCheckboxClickArea.setDebouncedClickListener { view -> onCheckboxAreaClick(binding, view) }
        // 勾选变化时更新 ViewModel
        binding.cbAgree.setOnCheckedChangeListener { _, isChecked -> onCheckedChanged(isChecked) }
        // 防抖执行 协议查看按钮
        binding.tvAgreementLink.setDebouncedClickListener { view -> openAgreement(view) }
        // 防抖执行 确认注销按钮
        binding.btnConfirmCancellation.setDebouncedClickListener { view -> onConfirmClick(view) }
    }

    // region event handlers
    private fun registerBackCallback() {
        // Tied to viewLifecycleOwner, so it is removed with the view; back closes the whole
        // activity rather than popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                }
            },
        )
    }

    private fun finishActivity(view: View) {
        activity?.finish()
    }

    private fun onCheckboxAreaClick(binding: AccountCancellationNoticeBinding, view: View) {
        // Setting isChecked here also fires the change listener set in bindViews.
        binding.cbAgree.isChecked = !binding.cbAgree.isChecked
        viewModel.setLoading(binding.cbAgree.isChecked)
    }

    private fun onCheckedChanged(isChecked: Boolean) {
        // The new checked state goes straight to setLoading.
        viewModel.setLoading(isChecked)
    }

    private fun openAgreement(view: View) {
        context?.let {
            // Nothing opens if the fragment has no context.
            MskWebViewActivity.startWithUrl(
                it,
                "https://www.voiceapp.example/agreement/account_cancellation_notice.html",
                ResourceUtils.getString(R.string.text_login_accountcancellationnoticefragment_text_001),
            )
        }
    }

    private fun onConfirmClick(view: View) {
        // The result comes back only through the events flow handled in bindFlow.
        viewModel.confirmCancellation()
    }
    // endregion

    // region helpers
    private fun setupWindowInsets() {
        // Only bottomContainer gets padding from the window insets.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().bottomContainer) { v, windowInsets ->
            applyBottomInset(v, windowInsets)
        }
    }

    private fun applyBottomInset(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Raw pixels added on top of the system bar inset.
        val extraSpacing = 20
        // With paddingBottom 0 and a 48 px bar the padding becomes 68; maxOf keeps it at 68 on
        // later passes, even if the inset drops to 0.
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            maxOf(v.paddingBottom, navInsets.bottom + extraSpacing),
        )
        // The insets are passed on unconsumed, so other views still receive them.
        return windowInsets
    }
    // endregion

    private fun createViewModel(): AccountCancellationNoticeViewModel {
        // Direct construction, with no saved state or factory.
        return AccountCancellationNoticeViewModel()
    }
}
