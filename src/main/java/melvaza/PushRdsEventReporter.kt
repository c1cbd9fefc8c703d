/*
 * Builds one JSON payload per push event type (init, notification click, notification exposure,
 * token upload, click upload) and posts it to RDSAgent under a fixed event name. PushRdsManager
 * collects device, network and SDK-state values and calls one of these methods. Each method fills
 * a fresh JSONObject and logs it with PushLog before posting. Every event also carries a
 * transaction id that the companion creates once, so all events from one process share it. A
 * JSONException stops only the event being built: it is logged and nothing is posted.
 */
package melvaza

import android.content.Context
import android.text.TextUtils
import app.common.util.PushLog
import com.dorvinia.cylavik.rds.RDSAgent
import org.json.JSONException
import org.json.JSONObject
import pushreport.FcmPushReporter

/**
 * Builds JSON payloads for push events and posts them through RDSAgent. Optional string
 * fields that are null or empty are left out instead of being sent blank.
 */
class PushRdsEventReporter {
    /**
     * The companion holds the single shared reporter that PushRdsManager reaches through
     * getInstance(), plus the shared transaction id.
     */
    companion object {
        val registerFailEventName="EVENT_SUPPORT_PUSH_REGISTER_FAIL"
        val INSTANCE = PushRdsEventReporter()

        fun getInstance(): PushRdsEventReporter {
            return INSTANCE
        }

        /**
         * Set once when the companion is first loaded. Every report method writes this same value
         * as "transactionId" for the life of the process.
         */
        private val transactionId = FcmPushReporter.newTransactionId()
    }

    /**
     * 上报PushSDK注册信息:
     * sdkVersion initCost spareChannel
     *
     * @param sdkVersion PushSDK版本号
     * @param initCost Push初始化耗时
     * @param token push token值
     * @param model 机型
     */
    fun reportPushInit(
        context: Context?, pushChannel: Int, deviceChannel: Int, sdkVersion: String?,
        model: String?, networkType: String?, cachedToken: String?, token: String?,
        status: Int, errMsg: String?, retryCount: Int, initCost: Long?,
        spareChannel: Boolean, notifStatus: Boolean, isFirst: Boolean, systemVersion: String?
    ) {
        // Always sends channel, deviceChannel, status, initCost, the three 0/1 flags, retryCount
        // and transactionId. String fields go in only when non-empty.
        val json = JSONObject()
        try {
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion)
            }
            json.put("channel", pushChannel)
            json.put("deviceChannel", deviceChannel)
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model)
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion)
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType)
            }
            if (!TextUtils.isEmpty(cachedToken)) {
                // The cached token is sent under the key "pushAppId", not "token". The live token
                // goes under "token" just below.
                json.put("pushAppId", cachedToken)
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token)
            }
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg)
            }
            json.put("status", status)
            // A missing init cost is reported as 0, so the key is always present and numeric.
            if (initCost != null) {
                json.put("initCost", initCost)
            } else {
                json.put("initCost", 0)
            }
            // Booleans are sent as 1 or 0, not as JSON true or false. For example,
            // spareChannel=true, notifStatus=false and isFirst=true give 1, 0 and 1.
            json.put("spareChannel", if (spareChannel) 1 else 0)
            json.put("notifStatus", if (notifStatus) 1 else 0)
            json.put("isFirst", if (isFirst) 1 else 0)
            json.put("retryCount", retryCount)
            json.put("transactionId", transactionId)
            PushLog.debugTagged("MelvaZaEvent", "postPushInitReport=$json")
            // Posting happens inside the try, so a JSONException above skips the post. Other
            // exceptions thrown here are not caught and reach the caller; the PushRdsManager
            // wrappers catch Exception.
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_INIT_REPORT", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }

    /**
     * 上报通知消息被点击事件:
     * pushId
     *
     * @param context 上下文
     * @param pushId 消息pushId
     */
    fun reportNotificationClick(
        context: Context?, pushId: String?, pushChannel: Int,
        deviceChannel: Int, sdkVersion: String?, model: String?, networkType: String?,
        token: String?, msgType: Int, appLiveStatus: Int, notifStatus: Boolean,
        cachedToken: String?, systemVersion: String?
    ) {
        // The app's live status and the notification-enabled flag (as 0/1) lead the payload. The
        // message id is sent as "groupId".
        val json = JSONObject()
        try {
            json.put("msgType", msgType)
            json.put("appLiveStatus", appLiveStatus)
            json.put("notifStatus", if (notifStatus) 1 else 0)
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion)
            }
            // The message's pushId is reported under the key "groupId", the same key that exposure
            // and upload-click events use.
            if (!TextUtils.isEmpty(pushId)) {
                json.put("groupId", pushId)
            }
            json.put("channel", pushChannel)
            json.put("deviceChannel", deviceChannel)
            if (!TextUtils.isEmpty(cachedToken)) {
                json.put("pushAppId", cachedToken)
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType)
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token)
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model)
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion)
            }
            json.put("transactionId", transactionId)
            PushLog.debugTagged("MelvaZaEvent", "postPushNotificationClick=$json")
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_MSG_CLICK", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }

    /**
     * 上报通知展示或使用成功事件:
     * id
     *
     * @param context 上下文
     */
    fun reportNotificationExposure(
        context: Context?, pushId: String?, pushChannel: Int,
        deviceChannel: Int, sdkVersion: String?, msgType: Int, model: String?,
        networkType: String?, systemVersion: String?
        , action: String?, title: String?
        , bizType: String?
    ) {
        val json = JSONObject()
        try {
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion)
            }
            // The message is identified either by groupId or, when pushId is null or empty, by
            // action and title instead. The two are never sent together.
            if (!TextUtils.isEmpty(pushId)) {
                json.put("groupId", pushId)
            } else {
                // isNullOrBlank also drops whitespace-only strings. That is stricter than the
                // TextUtils.isEmpty checks used for the other fields.
                if (!action.isNullOrBlank()) {
                    json.put("action", action)
                }
                if (!title.isNullOrBlank()) {
                    json.put("title", title)
                }
            }
            // Unlike the other optional strings, bizType is always present. A null value becomes
            // "" rather than being left out.
            if (bizType == null) {
                json.put("bizType", "")
            } else {
                json.put("bizType", bizType)
            }
            json.put("channel", pushChannel)
            json.put("deviceChannel", deviceChannel)
            json.put("msgType", msgType)
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model)
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion)
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType)
            }
            json.put("transactionId", transactionId)
            PushLog.debugTagged("MelvaZaEvent", "postPushNotificationExposure = $json")
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_NOTIFICATION_EXPOSURE", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }

    /**
     * 上报token上传上报
     *
     * @param context
     * @param pushChannel
     * @param deviceChannel
     * @param token
     * @param rcode
     * @param errMsg
     * @param host
     * @param source
     */
    fun reportUploadToken(
        context: Context?,
        pushChannel: Int,
        deviceChannel: Int,
        token: String?,
        rcode: Int,
        model: String?,
        networkType: String?,
        errMsg: String?,
        systemVersion: String?,
        host: String?,
        source: Int
    ) {
        // Token-upload result. rcode, source, both channels and transactionId are always sent; the
        // other strings only when non-empty.
        val json = JSONObject()
        try {
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token)
            }
            json.put("channel", pushChannel)
            json.put("deviceChannel", deviceChannel)
            // The result code is always sent, whatever it is.
            json.put("rcode", rcode)
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg)
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model)
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion)
            }
            if (!TextUtils.isEmpty(host)) {
                json.put("host", host)
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType)
            }
            json.put("transactionId", transactionId)
            json.put("source", source)
            PushLog.debugTagged("MelvaZaEvent", "postPushUploadToken = $json")
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_UPLOAD_TOKEN", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }

    /**
     * 上报点击上传上报
     *
     * @param context
     * @param pushChannel
     * @param deviceChannel
     * @param token
     * @param rcode
     * @param errMsg
     * @param host
     * @param groupId
     */
    fun reportUploadClick(
        context: Context?,
        pushChannel: Int,
        deviceChannel: Int,
        token: String?,
        rcode: Int,
        model: String?,
        networkType: String?,
        errMsg: String?,
        systemVersion: String?,
        host: String?,
        groupId: String?
    ) {
        // Same shape as the token-upload payload, but it carries groupId instead of source.
        val json = JSONObject()
        try {
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token)
            }
            json.put("channel", pushChannel)
            json.put("deviceChannel", deviceChannel)
            json.put("rcode", rcode)
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg)
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model)
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion)
            }
            if (!TextUtils.isEmpty(host)) {
                json.put("host", host)
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType)
            }
            json.put("transactionId", transactionId)
            // Unlike the other strings, groupId has no emptiness check. With org.json, a null
            // value removes the key, while an empty string is sent as "".
            json.put("groupId", groupId)
            PushLog.debugTagged("MelvaZaEvent", "postPushUploadClick = $json")
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_UPLOAD_CLICK", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }
}
