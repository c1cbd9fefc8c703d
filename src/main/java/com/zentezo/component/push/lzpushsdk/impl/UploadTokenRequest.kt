/*
 * Builds a form describing this device's push token and posts it to pushConfig.tokenService
 * through OkHttpUtil. The outcome is reported to PushRdsManager and passed to
 * network.uploadCallbacks. Listeners get onDispatch before the post. After it they get onRetry for
 * a successful HTTP response, or onRetryFailure for a transport error or non-successful code.
 * pushBean.uploadTime records the result: it is set to the current time only on success and
 * cleared on every other outcome.
 */
package com.zentezo.component.push.lzpushsdk.impl

import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushsdk.network.OkHttpUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import melvaza.PushRdsManager
import app.net.trace.CallTraceListener.CallInfo
import com.zentezo.component.basetool.common.DeviceUtils
import app.common.util.PushLog
import push2.VendorDetector
import push2.PushChannelUtil
import java.io.IOException
import java.util.Date

/***
 * 上传token请求
 */
class UploadTokenRequest(
    private val pushBean: PushBean,
    private val pushConfig: PushConfig,
    private val userIdTemp: String?,
    private val network: PushNetwork,
    private val source: Int
)  {

    /**
     * 上传token
     */
    fun run() {
        // Form field names map to nullable values, so absent config or user values stay null in
        // the map.
        val fromBody = HashMap<String, String?>()
        // A null token is sent as an empty string, so the token field is always present.
        if (pushBean.token == null) {
            fromBody["token"] = ""
        } else {
            fromBody["token"] = pushBean.token
        }
        fromBody["pushAppId"] = pushConfig.pushAppId
        fromBody["deviceId"] = pushConfig.deviceId
        fromBody["userId"] = userIdTemp
        // The push type is converted to a channel number by PushChannelUtil and sent as text.
        fromBody["channelType"] = PushChannelUtil.toChannel(pushBean.getPushType()).toString()
        fromBody["model"] = DeviceUtils.getModel();
        fromBody["clientVersion"] = "${DeviceUtils.getVersionCode(network.context()).toString()}"
        fromBody["sdkVersion"] = network.getPushVersionCodeType(pushBean.getPushType())
        fromBody["mobileType"] = VendorDetector.detectVendorId().toString()

        // 获取通知权限
        val hasGranted = DeviceUtils.areNotificationsEnabled(network.context())
        PushNetwork.setDebugMode(hasGranted)
        // Sends "2" when notifications are disabled and "0" when they are enabled.
        fromBody["status"] = if (!hasGranted) {
            PushLog.warn("没有开启通知栏 not granted notification permission")
            "2"
        } else "0"
        fromBody["appInitTime"] = network.getFirstTime(network.context());

        // One CallInfo is reused for the dispatch, success and failure listener calls. It carries
        // device id, token, push type, user id and bean in its url, method, attempt, reason and
        // payload slots.
        val callInfo = CallInfo().apply {
            url = pushConfig.deviceId
            method = pushBean.token
            attempt = pushBean.getPushType()
            reason = userIdTemp
            payload = pushBean
        }
        // Listeners are notified synchronously, before the request is handed to OkHttpUtil.
        network.uploadCallbacks.forEach { listener ->
            listener.onDispatch(0, callInfo)
        }

        PushLog.infoTagged("PushNetwork", "上传token(url: ${pushConfig.tokenService})：fromBody=${fromBody}")
        OkHttpUtil.instance.post(pushConfig.tokenService, fromBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                PushLog.errorTagged("PushNetwork", "onFailure：" + e)

                // Clearing uploadTime marks the token as not uploaded.
                pushBean.uploadTime = null
                // Status -1 marks a transport failure and keeps it apart from HTTP status codes.
                PushRdsManager.getInstance()
                    .reportUploadToken(
                        network.context(),
                        pushBean.getPushType(),
                        pushBean.token,
                        -1,
                        e.message, call.request().url.toString(),
                        source
                    )
                network.uploadCallbacks.forEach { listener ->
                    listener.onRetryFailure(0, callInfo, call, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                PushLog.infoTagged("PushNetwork", "onResponse：" + response)
                // Status is 0 for any successful response and otherwise the HTTP code, for example
                // 500.
                PushRdsManager.getInstance()
                    .reportUploadToken(
                        network.context(),
                        pushBean.getPushType(),
                        pushBean.token,
                        if (response.isSuccessful) 0 else response.code,
                        response.message,
                        call.request().url.toString(),
                        source
                    )
                // A failed HTTP response also clears uploadTime, as onFailure does.
                pushBean.uploadTime = if (response.isSuccessful) Date() else null
                network.uploadCallbacks.forEach { listener ->
                    if (response.isSuccessful) {
                        listener.onRetry(0, callInfo, call, response)
                    } else {
                        // A non-successful response is wrapped in an IOException, so listeners see
                        // one failure path, for example "response is not successful: 404".
                        listener.onRetryFailure(
                            0,
                            callInfo,
                            call,
                            IOException("response is not successful: " + response.code)
                        )
                    }
                }
            }
        })
    }

}
