/*
 * Configures the network core by setting the app version, channel and app id. It listens for
 * KICK_DEVICE_OFFLINE pushes, keeps the NetCore user id in step with login and logout, and
 * installs token, user id and unauthorized callbacks. A matching kick push and a 401 both lead to
 * handleSessionExpired, which logs the user out and posts a return to LZNavBarActivity on the main
 * handler.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Intent
import com.zentezo.component.quasafen.base.config.AppInfo
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.common.manager.ActivityStack
import com.ralrotec.ivoice.sdk.network.setOnUnauthorized
import com.ralrotec.ivoice.sdk.network.setTokenProvider
import com.ralrotec.ivoice.sdk.network.setUserIdProvider
import com.ralrotec.ivoice.user.MSKUserSession
import density.DensityUtils
import com.ralrotec.ivoice.utils.HandlerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.logWarn
import com.dorvinia.cylavik.lzlogan.Logz
import org.json.JSONObject

class BootNetCoreTask(vararg request: String) : BootTask("BOOT_NET_CORE_TASK", *request) {
    companion object {
        /**
         * Takes the task only so that failures can be logged through it; runCatching keeps any
         * error from the activity stack or startActivity from escaping the posted runnable.
         */
        private fun returnToMainActivity(task: BootNetCoreTask) {
            BlockTracer2.enter(10672)
            runCatching {
                // Nothing happens when the current activity is already LZNavBarActivity; otherwise
                // all activities are finished and LZNavBarActivity is started fresh.
                if (ActivityStack.getInstance().getCurrentActivity() !is LZNavBarActivity) {
                    ActivityStack.getInstance().finishAllActivities()
                    DensityUtils.getAppContext().startActivity(Intent(DensityUtils.getAppContext(), LZNavBarActivity::class.java).apply {
                        // NEW_TASK is required because the start goes through the application
                        // context rather than an activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                }
            }.onFailure {
                task.logError("failed to get back main activity", it)
            }
            BlockTracer2.exit(10672)
        }
    }


    fun registerKickListener() {
        BlockTracer2.enter(10669)
        com.ralrotec.ivoice.sdk.network.NetCore.registerPushListener("KICK_DEVICE_OFFLINE", object : com.ralrotec.ivoice.sdk.network.PushCenter.Listener {
            override fun onPush(biz: String, obj: JSONObject?, rawPushData: PushData) {
                BlockTracer2.enter(10685)
                val parseUserId = parseUserId(obj)
                val sessionUserId = MSKUserSession.getUserId()
                val currentUserId = sessionUserId?.toLongOrNull()
                // Both ids must parse. For example, a push userId of "123" with a session id of
                // "123" kicks the session, while a session id of null or "abc" means the push is
                // ignored.
                if (parseUserId != null && currentUserId != null) {
                    if (parseUserId == currentUserId) {
                        handleSessionExpired(showToast = false, reason = "KICK_DEVICE_OFFLINE")
                    }
                    BlockTracer2.exit(10685)
                    return
                }
                BlockTracer2.exit(10685)
            }

        })

        BlockTracer2.exit(10669)
    }



    suspend override fun bootRun() {
        BlockTracer2.enter(10668)
        Logz.tag("BootNetCoreTask").d("BootNetCoreTask")
        AppInfo.apply {
            setAppVersion(Constants.getAppVersion())
            setChannel(Constants.getChannelId())
        }
        com.ralrotec.ivoice.sdk.network.NetCore.setAppId("YOUR_APP_ID")
        registerKickListener()
        MSKUserSession.addLoginListener {
            BlockTracer2.enter(10675)
            com.ralrotec.ivoice.sdk.network.NetCore.setUserId(MSKUserSession.getUserId() ?: "")
            BlockTracer2.exit(10675)
        }
        MSKUserSession.addLogoutListener {
            BlockTracer2.enter(10677)
            com.ralrotec.ivoice.sdk.network.NetCore.clearUserId()
            BlockTracer2.exit(10677)
        }
        // The providers read the session on every call: a null token yields "" and a missing or
        // non-numeric user id yields 0L.
        setTokenProvider {
            BlockTracer2.enter(10679)
            val token = MSKUserSession.getToken() ?: ""
            BlockTracer2.exit(10679)
            token
        }
        setUserIdProvider {
            BlockTracer2.enter(10681)
            val userId = MSKUserSession.getUserId()?.toLongOrNull() ?: 0L
            BlockTracer2.exit(10681)
            userId
        }
        setOnUnauthorized {
            BlockTracer2.enter(10683)
            handleSessionExpired(showToast = true, reason = "401")
            BlockTracer2.exit(10683)
        }
        BlockTracer2.exit(10668)
    }

    private fun handleSessionExpired(showToast: Boolean, reason: String) {
        BlockTracer2.enter(10671)
        // With no logged-in user, a repeated expiry shows no toast and does no logout or
        // navigation.
        if (!MSKUserSession.isLoggedIn()) {
            BlockTracer2.exit(10671)
            return
        }
        if (showToast) {
            ToastUtils.show(DensityUtils.getAppContext(), "登录状态失效，请重新登录（401）")
        }
        logWarn("session expired: $reason")
        MSKUserSession.logout()
        // Navigation is posted to the main handler rather than run inline, so it happens on the
        // main thread after logout.
        HandlerUtils.getMainHandler().post { returnToMainActivity(this) }
        BlockTracer2.exit(10671)
    }

    private fun parseUserId(obj: JSONObject?): Long? {
        BlockTracer2.enter(10670)
        // opt returns null for a missing key or a null obj; JSONObject.NULL falls to the else
        // branch and also yields null.
        val opt = obj?.opt("userId")
        if (opt == null) {
            BlockTracer2.exit(10670)
            return null
        }
        val l: Long? = when (opt) {
            is Number -> {
                opt.toLong()
            }
            is String -> {
                opt.toLongOrNull()
            }
            else -> {
                null
            }
        }
        BlockTracer2.exit(10670)
        return l
    }
}
