/*
 * Turns pushes for WORK_SYNTHESIS_STATUS_BANNER into top banners. register subscribes this object
 * with NetworkManager, and onPush parses each matching push into a GlobalTopBannerPayload and
 * posts it on the default EventBus as a BannerPushEvent. Pushes with no text or with an unknown
 * synthesis status are dropped.
 */
package com.ralrotec.ivoice.common.business.event

import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.utils.logWarnWithTag
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object WorkSynthesisBannerPushHandler : PushManager.PushListener {

    fun register() {
        NetworkManager.subscribe("WORK_SYNTHESIS_STATUS_BANNER", this)
    }

    override fun onPush(biz: String, data: JSONObject?, rawPushData: PushData) {
        // Skips pushes for any other topic and pushes that have no JSON body.
        if (biz != "WORK_SYNTHESIS_STATUS_BANNER" || data == null) return
        val payload = parseBannerPayload(data) ?: return
        EventBus.getDefault().post(BannerPushEvent(payload))
    }

    fun parseBannerPayload(data: JSONObject): GlobalTopBannerPayload? {
        val title = data.optString("title").trim()
        val message = data.optString("subTitle").trim()
        // The push is rejected only when both title and subTitle are blank, which includes keys
        // that are absent, since optString returns an empty string for them; either one alone is
        // enough.
        if (title.isBlank() && message.isBlank()) return null

        val status = WorkSynthesisStatus.parse(data.optString("synthesisStatus"))
        // An unrecognized status is logged with its raw value, and the push is dropped.
        if (status == null) {
            logWarnWithTag(
                tag = "WorkSynthesisStatusBannerPushHandler",
                message = "ignore banner push, invalid status=${data.optString("synthesisStatus")}"
            )
            return null
        }

        // The status supplies the icon and title color, while message color stays unset; the
        // duration falls back to 3000 when displayDurationMs is absent or not a number.
        return GlobalTopBannerPayload(
            title = title,
            message = message,
            imageUrl = data.optString("icon").trim(),
            statusIconRes = status.iconRes,
            titleColor = status.titleColor,
            durationMillis = data.optLong(
                "displayDurationMs",
                3000L
            ),
            jumpUrl = data.optString("jumpUrl").trim()
        )
    }
}
