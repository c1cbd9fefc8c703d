/*
 * Wires the network layer at boot and handles a lost session. bootRun sets the device id and
 * channel on QuasaFenInstance, initialises NetworkManager and subscribes to KICK_DEVICE_OFFLINE
 * pushes. It also ties alias binding to login and logout and gives IdlRequestConfig providers for
 * the token, the user id and 401 handling. A 401 or a matching kick posts handleSessionExpired to
 * the main handler. That method logs out and then posts returnToMainActivity, which clears the
 * back stack and reopens LZNavBarActivity.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Intent
import app.channel.AppChannelInfo
import app.common.ResourceUtils
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.business.event.WorkSynthesisBannerPushHandler
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.MainHandlerHolder
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logWarn
import com.dorvinia.cylavik.lzlogan.Logz
import org.json.JSONObject

/**
 * 引导任务：网络核心初始化。
 */
class NetworkCoreBootTask(vararg requires: String) : BootTask("BOOT_NET_CORE_TASK", *requires) {

    /**
     * 处理401或服务端强制下线，清除会话状态并将用户重定向回主页。
     */
    private fun handleSessionExpired(showToast: Boolean, origin: String) {
        // Stops when no one is logged in, so no toast, logout or redirect happens for a session
        // that is already gone.
        if (!MSKUserSession.isLoggedIn()) return

        if (showToast) {
            CommonUtils.appContext.let {
                ToastUtils.showShortSafe(it, ResourceUtils.getString4(R.string.login_again_tips))
            }
        }

        logWarn("session expired: $origin")
        MSKUserSession.logout()

        // Posted rather than called, so the redirect runs in a later main-thread message than the
        // logout.
        MainHandlerHolder.mainHandler.post {
            returnToMainActivity()
        }
    }

    /**
     * 尝试从推送数据中提取用户ID。
     */
    private fun extractUserId(payload: JSONObject?): Long? {
        // opt gives null for a missing key. Both numbers and strings are accepted: 123 or "123"
        // give 123L, while "abc", a boolean or JSON null give null.
        val raw = payload?.opt("userId") ?: return null
        return when (raw) {
            is Number -> raw.toLong()
            is String -> raw.toLongOrNull()
            else -> null
        }
    }

    /**
     * 注册设备下线 (kick) 监听器。
     */
    private fun registerKickListener() {
        NetworkManager.subscribe(
            "KICK_DEVICE_OFFLINE",
            PushManager.PushListener { _, payload, _ ->
                val pushUserId = extractUserId(payload)
                val sessionUid = MSKUserSession.uid?.toLongOrNull()
                // The kick is ignored unless both ids parse and are equal, so a push for another
                // account, or one that arrives with no session, changes nothing.
                if (pushUserId == null || sessionUid == null) return@PushListener
                if (pushUserId != sessionUid) return@PushListener

                // No toast for a kick, unlike the 401 path. The push comes on the push client's thread,
                // and logging out updates the pages that listen for it, as a 401 does.
                MainHandlerHolder.mainHandler.post { handleSessionExpired(false, "KICK_DEVICE_OFFLINE") }
            }
        )
    }

    /**
     * 同步会话到网络层。
     */
    private fun syncSessionToken() {
        NetworkManager.bindAlias(MSKUserSession.uid.orEmpty())
    }

    /**
     * 清除网络层会话信息。
     */
    private fun clearNetworkSession() {
        NetworkManager.clearAliasBinding()
    }

    /**
     * 获取用户令牌。
     */
    private val userToken: String
        get() = MSKUserSession.accessToken.orEmpty()

    /**
     * 获取用户ID。
     */
    private val userIdAsLong: Long
        get() = MSKUserSession.uid?.toLongOrNull() ?: 0L

    /**
     * 处理未经授权的请求。
     */
    private fun onUnauthorized() {
        // A 401 is seen on the network thread, and logging out updates the pages that listen for it.
        MainHandlerHolder.mainHandler.post { handleSessionExpired(true, "401") }
    }

    /**
     * 页面跳回到主页
     */
    private fun returnToMainActivity() {
        try {
            val top = ActivityTaskManager.instance.topActivity
            // When the main screen is already on top, nothing is finished or restarted.
            if (top is LZNavBarActivity) {
                return
            }
            ActivityTaskManager.instance.finishAllActivity()
            CommonUtils.appContext.startActivity(
                Intent(CommonUtils.appContext, LZNavBarActivity::class.java).apply {
                    // CLEAR_TASK with NEW_TASK starts the activity as the root of a fresh task.
                    // NEW_TASK is also needed when starting from the application context.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        } catch (t: Throwable) {
            logWarn("failed to get back main activity", t)
        }
    }

    /**
     * 执行引导任务。
     */
    override suspend fun bootRun() {
        Logz.tag("BootNetCoreTask").d("BootNetCoreTask")

        QuasaFenInstance.DeviceInfo2.deviceId = AppChannelInfo.deviceId
        QuasaFenInstance.DeviceInfo2.channel = AppChannelInfo.channelName

        NetworkManager.init("26929596")
        registerKickListener()
        WorkSynthesisBannerPushHandler.register()
        // Keeps the alias in step with the session: it is bound on each login and cleared on each
        // logout.
        MSKUserSession.addLoginCallback{syncSessionToken()}
        MSKUserSession.addLogoutCallback { clearNetworkSession() }
        // These are lambdas read at call time, so each request gets the current token and uid. A
        // missing uid, or one that is not a number, gives 0.
        IdlRequestConfig.accessTokenProvider = { userToken }
        IdlRequestConfig.userIdProvider = { userIdAsLong }
        IdlRequestConfig.unauthorizedHandler = { onUnauthorized() }

    }

    companion object
}
