/*
 * Shows whether membership auto-renewal is on, with its pay channel, and lets the user cancel it.
 * Each time the screen resumes it asks MembershipAppLike to refresh member info, and values from
 * MembershipAppLike.observeOrders() feed updateAutoRenewalStatus. That method is the only place
 * that makes the renewal card clickable. Tapping the card opens a confirm dialog, and confirming
 * calls cancelSubscription. On success member info is refreshed, and the screen changes only when
 * the observed flow emits again. The card's clickability, the dialog reference and the
 * isCancelling flag are the state these steps share.
 */
package com.ralrotec.ivoice.membership.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import databinding.ActivityAutoRenewalBinding
import app.ui.dialog.CommonAlertDialog
import com.ralrotec.ivoice.common.business.membership.model.MSKPayChannel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.bindFlowWithState
import com.ralrotec.ivoice.utils.handleNetworkError
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.showServiceError
import fm.lizhi.ralrotec.trade.idl.subscription.service.SubscriptionIdlServiceClient
import kotlinx.coroutines.launch

/**
 * 续费管理页面
 */
class AutoRenewalActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AutoRenewalActivity::class.java))
        }
    }

    private lateinit var binding: ActivityAutoRenewalBinding
    private var dialog: CommonAlertDialog? = null
    /**
     * Set before the cancel request is launched and cleared in its finally block, so a second
     * confirm while a request is in flight is ignored.
     */
    private var isCancelling = false
    /**
     * Built on first use, which is the first cancel. The !! throws a NullPointerException if
     * applyConfig returns null.
     */
    private val subscriptionIdlService by lazy {
        IdlRequestConfig.applyConfig(
            SubscriptionIdlServiceClient::class.java.newInstance()
        )!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = ActivityAutoRenewalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        bindAutoRenewalCard()
    }

    private fun initViews() {
        // 返回按钮
        binding.backButton.setOnClickListener {
            finish()
        }

        // 续费管理卡片
        bindMemberInfo()
    }

    /**
     * The card starts non-clickable here. It becomes clickable only when updateAutoRenewalStatus
     * sees auto-renewal on, and showCancelDialog also checks this flag.
     */
    private fun bindAutoRenewalCard() {
        // 触发取消续费弹窗
        binding.autoRenewalCard.setSafeClickListener {
            showCancelDialog()
        }
        // 初始禁用点击，只有在自动续费开启时才允许
        binding.autoRenewalCard.isClickable = false
    }

    /**
     * 绑定用户信息（以 VIP 首页返回的续费信息为准）
     */
    private fun bindMemberInfo() {
        // Values are collected with Lifecycle.State.RESUMED. A null value is shown the same way as
        // auto-renewal off, so the card is disabled and any open dialog is closed.
        bindFlowWithState(MembershipAppLike.observeOrders(), Lifecycle.State.RESUMED) { homeInfo ->
            logDebug("续费管理页面 - VIP首页信息更新: $homeInfo")
            if (homeInfo != null) {
                updateAutoRenewalStatus(
                    isAutoRenewal = homeInfo.isContinuous,
                    payChannel = homeInfo.payChannel
                )
            } else {
                // 没有会员数据时，显示自动续费关闭状态
                updateAutoRenewalStatus(
                    isAutoRenewal = false,
                    payChannel = null
                )
            }
        }
    }

    /**
     * 显示取消续费确认弹窗
     */
    private fun showCancelDialog() {
        // 如果 Activity 已经销毁或正在销毁，不显示弹窗
        if (isFinishing || isDestroyed) {
            return
        }
        
        // 检查是否允许显示弹窗
        if (!binding.autoRenewalCard.isClickable) {
            return
        }
        
        // 避免重复显示弹窗
        if (dialog?.isShowing == true) {
            return
        }
        
        val content = getString(R.string.text_membership_autorenewalactivity_text_004)
        val cancel = getString(R.string.text_membership_autorenewalactivity_text_005)
        val confirm = getString(R.string.text_membership_autorenewalactivity_text_006)

        // The dialog is kept so that dismissDialog can close it when renewal turns off or the
        // activity is destroyed.
        dialog = CommonAlertDialog.createBuilder(this)
            .setContent(content)
            .setCancelText(cancel)
            .setConfirmText(confirm)
            .setConfirmListener {
                cancelAutoRenewal()
            }
            .show()
    }

    /**
     * 取消续费
     */
    private fun cancelAutoRenewal() {
        if (isCancelling) return
        isCancelling = true

        lifecycleScope.launch {
            try {
                val response = subscriptionIdlService.cancelSubscription()
                // A non-zero code means the server refused the cancellation, and no refresh is
                // made. Thrown exceptions go to handleNetworkError instead.
                if (response.code != 0) {
                    showServiceError(response.code, response.msg)
                } else {
                    // 刷新会员信息 (VIP 服务)
                    MembershipAppLike.refreshMemberInfo()
                }
            } catch (e: Exception) {
                e.handleNetworkError()
            } finally {
                isCancelling = false
            }
        }
    }

    /**
     * 更新续费状态显示
     */
    private fun updateAutoRenewalStatus(isAutoRenewal: Boolean, payChannel: MSKPayChannel?) {
        if (isAutoRenewal) {
            binding.statusText.text = getString(R.string.text_membership_activity_auto_renewal_text_003)
            val channelName = payChannel?.displayName ?: getString(R.string.text_membership_autorenewalactivity_text_001)
            binding.channelText.text = channelName
            binding.autoRenewalArrow.isVisible = true
            binding.autoRenewalCard.isClickable = true
        } else {
            binding.statusText.text = getString(R.string.text_membership_autorenewalactivity_text_002)
            binding.channelText.text = getString(R.string.text_membership_autorenewalactivity_text_003)
            binding.autoRenewalArrow.isVisible = false
            binding.autoRenewalCard.isClickable = false
            // 如果自动续费已关闭，继续显示弹窗也没意义，直接隐藏
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
     */
    override fun onDestroy() {
        // 关闭弹窗
        dismissDialog()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 页面显示时刷新一次 VIP 首页信息（含续费状态）
        lifecycleScope.launch {
            try {
                MembershipAppLike.refreshMemberInfo()
            } catch (e: Exception) {
                logDebug("刷新会员信息失败: ${e.message}")
            }
        }
    }
}
