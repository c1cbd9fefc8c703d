/*
 * Shows the account-information screen. onCreateView inflates a view binding, and onViewCreated
 * then wires debounced clicks and collects two view-model flows while the view is at least
 * RESUMED. The phone number from uiState fills a text view. Events show toasts, and a Dismiss
 * event also sends a default CommonEvent and finishes the host activity. The binding exists only
 * between onCreateView and onDestroyView, and the view model is created lazily on first use.
 */
package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import databinding.DialogRedeemSuccessBinding
import app.ui.dialog.CommonAlertDialog
import com.ralrotec.ivoice.common.business.event.CommonEvent
import com.ralrotec.ivoice.login.views.AccountCancellationActivity
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.viewFlowBind
import com.ralrotec.ivoice.viewmodel.AccountInfoViewModel
import com.ralrotec.ivoice.viewmodel.UiMessage

/**
 * 账号信息页，包含返回按钮、删除账号项及退出登录按钮。
 */
class AccountInfoFragment : LifecycleDelegateFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to
     * views after they are destroyed.
     */
    private var binding: DialogRedeemSuccessBinding? = null
    /**
     * Built on first read, which is in bindFlow or in the logout confirm listener, and then reused
     * for the fragment's lifetime.
     */
    private val viewModel by lazy { createViewModel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogRedeemSuccessBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindFlow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws if called while binding is null, so it is valid only between onCreateView and
     * onDestroyView.
     */
    private fun requireBinding(): DialogRedeemSuccessBinding = binding!!

    private fun bindClickListeners() {
        requireBinding().apply {
            toolbarBack.setDebouncedClickListener { requireActivity().onBackPressed() }

            accountItemDeleteAccount.setDebouncedClickListener { onDeleteAccountClicked() }

            btnLogout.setDebouncedClickListener { showLogoutDialog() }
        }
    }

    private fun bindFlow() {
        // Both collections run only while the lifecycle is at least RESUMED, so events emitted
        // while paused are handled after resuming.
        viewFlowBind(this, viewModel.uiState, Lifecycle.State.RESUMED) { uiState ->
            requireBinding().phoneNumberText.text = uiState.phoneNumber
        }
        viewFlowBind(this, viewModel.events, Lifecycle.State.RESUMED) { event ->
            when (event) {
                is UiMessage.ShowError -> ToastUtils.showShortSafe(context, event.message)
                is UiMessage.Dismiss -> {
                    // The toast is shown first, then the default event is broadcast, then the
                    // activity is finished; activity and context are nullable, so a detached
                    // fragment skips the finish.
                    val message = ResourceUtils.getString(2131952187)
                    ToastUtils.showShortSafe(context, message)
                    CommonEvent.sendDefaultEvent()
                    activity?.finish()
                }
                is UiMessage.LogoutFailure -> ToastUtils.showLongSafe(context, event.error)
            }
        }
    }

    private fun createViewModel(): AccountInfoViewModel {
        return AccountInfoViewModel()
    }

    private fun openAccountCancellation() {
        startActivity(Intent(context, AccountCancellationActivity::class.java))
    }

    private fun onDeleteAccountClicked() {
        openAccountCancellation()
    }

    private fun showLogoutDialog() {
        // No dialog appears if the fragment has no context. Only the confirm button calls logout,
        // and its outcome comes back through the events flow handled in bindFlow.
        context?.let { ctx ->
            CommonAlertDialog.createBuilder(ctx)
                .setTitle(ResourceUtils.getString(2131952248))
                .setContent(ResourceUtils.getString(2131952185))
                .setCancelText(ResourceUtils.getString(2131952183))
                .setConfirmText(ResourceUtils.getString(2131952184))
                .setConfirmListener {
                    viewModel.logout()
                }
                .show()
        }
    }

    companion object
}
