/*
 * Sets up the push SDK at boot, in the main process only. bootRun builds a PushConfig with the
 * device id and a numeric user id, then calls initWithDeviceId with queryPushTypes as its
 * callback. After that it adds login and logout callbacks that bind the push user to the uid or
 * send "0". queryPushTypes asks which push types the device supports and passes them, with the SDK
 * version, to onRegisterResult. PushRegisterListener only logs the result.
 */
package com.ralrotec.ivoice.boot.task

import app.channel.AppChannelInfo
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logInfo

/**
 * 引导任务：推送信息初始化
 */
class PushSdkBootTask(vararg requires: String) :
    BootTask("BOOT_PUSH_SDK_TASK", *requires) {

    class PushRegisterListener : IPushRegisterListener {
        override fun onRegisterListener(
            success: Boolean,
            bean: PushBean?
        ) {
            // Logs the outcome only; success is not checked and nothing is retried.
            logInfo( "onRegisterListener 最外层 PushBean=$bean")
        }
    }

    /**
     * 查询并注册推送
     */
    private fun queryPushTypes(param: Boolean) {
        // The supported types arrive in a callback and are turned into an IntArray for
        // onRegisterResult, with a new listener made for each call.
        PushSdkManager.instance.getSupportPushTypes(
            CommonUtils.appContext
        ) { types: List<Int> ->
            PushSdkManager.instance.onRegisterResult(
                PushSdkManager.instance.getSdkVersion(),
                types.toIntArray(),
                PushRegisterListener()
            )
        }
    }

    /**
     * 推送用户绑定
     */
    fun bindPushUser() {
        PushSdkManager.instance.requestNetwork(MSKUserSession.uid);
    }

    /**
     * 推送用户解绑
     */
    fun unbindPushUser() {
        PushSdkManager.instance.requestNetwork("0");
    }

    override suspend fun bootRun() {
        try {
            // Other processes return before anything is configured, so they get neither push init
            // nor session callbacks.
            if (!ProcessUtils.isMainProcess(CommonUtils.appContext)) return

            val config = PushConfig.Builder()
                // 设置设备唯一标识符
                .setDeviceId(AppChannelInfo.deviceId)
                .setUserId(MSKUserSession.uid?.toLongOrNull() ?: 0L)
                .build()
            // Login and logout callbacks are added only after init succeeds. If init throws, the
            // catch below logs it and no callbacks are registered.
            PushSdkManager.instance
                .initWithDeviceId(CommonUtils.appContext, AppChannelInfo.deviceId, config, ::queryPushTypes)

            // 登录时绑定推送用户，登出时解绑
            MSKUserSession.addLoginCallback{ bindPushUser()}
            MSKUserSession.addLogoutCallback{ unbindPushUser()}
        } catch (e: Exception) {
            logInfo("PushSdkBootTask bootRun failed: $e")
        }
    }

    companion object
}
