/*
 * Builds one JSON exposure event from a pushed message's fields and posts it through RDSAgent,
 * after logging the JSON. Device state and FCM delivery data are added only when their objects are
 * given. Every event carries the same transaction id, which is made once when the object is first
 * used.
 */
package pushreport

import app.common.util.PushLog
import com.dorvinia.cylavik.rds.RDSAgent
import com.zentezo.component.push.lzpushbase.bean.DeviceInfo
import com.zentezo.component.push.lzpushbase.bean.FcmStatData
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Reports the exposure of a message that came through FCM (channel 8): the exposure event's
 * fields plus FCM's delivery data and the device's notification state.
 */
object FcmPushReporter {

    /**
     * Set when the object initialises and never replaced, so all reports from one process share
     * this id.
     */
    private val transactionId = newTransactionId()

    /**
     * Returns a new random UUID string on each call. reportFcm does not call it and sends the
     * stored transactionId instead.
     */
    fun newTransactionId(): String = UUID.randomUUID().toString()

    fun reportFcm(
        groupId: String?, action: String?, title: String?, channel: Int, deviceChannel: Int,
        sdkVersion: String?, msgType: Int, bizType: String?, deviceInfo: DeviceInfo?,
        fcmStatData: FcmStatData?
    ) {
        val json = JSONObject()
        try {
            // Null text fields go out as empty strings, so these keys are present in every event.
            json.put("groupId", groupId.orEmpty())
            json.put("action", action.orEmpty())
            json.put("title", title.orEmpty())
            json.put("bizType", bizType.orEmpty())
            json.put("channel", channel)
            json.put("deviceChannel", deviceChannel)
            json.put("sdkVersion", sdkVersion.orEmpty())
            json.put("msgType", msgType)
            // Without deviceInfo, the six device-state keys are left out of the event rather than
            // sent empty.
            deviceInfo?.let {
                json.put("notification", it.notification)
                json.put("notificationFilter", it.notificationFilter)
                json.put("powerSaveMode", it.powerSaveMode)
                json.put("bkgRestricted", it.bkgRestricted)
                json.put("batteryOpt", it.batteryOpt)
                json.put("buildDisplay", it.buildDisplay)
            }
            // Without fcmStatData, none of the eight delivery keys appear, and the event carries
            // only the message and device fields.
            fcmStatData?.let {
                json.put("ttl", it.ttl)
                json.put("channelMessageType", it.channelMessageType.orEmpty())
                json.put("channelMessageId", it.channelMessageId.orEmpty())
                json.put("collapseKey", it.collapseKey.orEmpty())
                json.put("priority", it.priority)
                json.put("deprioritized", it.deprioritized)
                json.put("sentTime", it.sentTime)
                json.put("delay", it.delay)
            }
            json.put("transactionId", transactionId)
            PushLog.debugTagged("FcmPushReporter", "reportFcm = $json")
            // Reached only if every put succeeded. A JSONException skips the post and is only
            // logged, so that event is lost.
            RDSAgent.postEvent("EVENT_SUPPORT_PUSH_NOTIFICATION_EXPOSURE", json.toString())
        } catch (e: JSONException) {
            PushLog.error(e)
        }
    }
}
