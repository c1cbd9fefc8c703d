/*
 * Refreshes membership info when a push message arrives, keeping at most one refresh coroutine
 * alive because each call cancels the previous job before launching a new one on the main
 * dispatcher. A call does nothing unless a user is logged in, a top activity exists, and the
 * picker delegate reports it can capture an image for that activity.
 */
package com.ralrotec.ivoice.sdk.notification

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.utils.logWarn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.picker.FilePickerDelegate

/**
 * 收到消息推送时刷新会员信息。
 * - 新的请求会取消尚未完成的上一次请求，以最后一次刷新为准
 * - 只有当前已登录才会执行
 */
internal object RequestVipInfoHelper {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var vipInfoJob: Job? = null

    fun requestVipInfo() = requestVipInfoOnMessagePush()

    /**
     * 请求刷新会员信息，取消上一次未完成的请求后重新触发 commonMembershipAppLike.refreshMemberInfo()。
     */
    fun requestVipInfoOnMessagePush() {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()){
            return
        }

        val topActivity = ActivityTaskManager.getInstance().getTopActivity() ?: return
        val picker = FilePickerDelegate

        if (!picker.canCaptureImage(topActivity)){
            return
        }

        // Cancellation is cooperative, so a fetch already in progress stops only at its next
        // suspension point.
        vipInfoJob?.cancel()
        vipInfoJob = scope.launch {
            try {
                CommonMembershipAppLike.fetchExpireInfo()
                // The value is read once after the fetch; if it is null, the log shows a count of
                // 0.
                val info = CommonMembershipAppLike.vipHomeInfo().value
                logInfo("消息推送触发 refreshMemberInfo 成功，inboxUnreadCount=${info?.inboxUnreadCount ?: 0}")
            } catch (e: Throwable) {
                // Throwable also covers the CancellationException raised when a newer call cancels
                // this job, so a superseded refresh is logged here too.
                logWarn("消息推送触发 refreshMemberInfo 失败: ${e.message}", e)
            }
        }
    }
}
