/*
 * Times inspiration-template playback in a shared map from template id to start time.
 * markPlayStart first reports and clears any earlier entry, then records the new template, so the
 * map holds at most one template at a time. reportPlayDurations sends one duration event per entry
 * and empties the map. trackPlayPage reports the play page view on its own.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz

object InspirationPlayTracker {
    private val playStartTimes = HashMap<Long, Long>()

    /** 上报已记录模板的播放时长（秒），然后清空记录 */
     fun reportPlayDurations(sessionId: String,isExit:Boolean) {
        for ((templateId, startTime) in playStartTimes) {
            // The duration is in whole seconds, truncated. A start at 10000 ms read at 12500 ms
            // gives 2. Anything under a second gives 0, which is not sent but is still cleared
            // below.
            val duration = (System.currentTimeMillis() - startTime) / 1000
            Logz.tag("PlayTracker").d(" 模板${templateId}播放时长："+duration+" 退出播放时上报:"+isExit)
            if (duration > 0) {

                // isComplete is "2" when isExit is true and "1" otherwise.
                EventTracker.trackPlayDuration(
                    eventCode = "RB2025111001",
                    eventName = "灵感模板播放时长",
                    contentId = templateId.toString(),
                    sessionId = sessionId,
                    isComplete = isExit.takeIf { isExit }?.let { "2" } ?: "1",
                    playDurationSec = duration
                )
            }
        }
        playStartTimes.clear()
    }

    /**
     * 灵感模板播放页
     * @param urlList 模板播放地址
     * @param source 来源
     */
    fun trackPlayPage(urlList: List<String>?, source: String?, pageParam: String?) {
        val sourceStr = source ?: ""
        EventTracker.trackPageView(
            pageCode = "AVS2025111005",
            pageName = "灵感模板播放页",
            url = urlList?.let { "{${it.joinToString(",")}}" } ?: "",
            pageParam = sourceStr,
            page = pageParam
        )
    }

    fun markPlayStart(sessionId: String, templateId: Long) {
        if (playStartTimes.isNotEmpty()) {
            reportPlayDurations(sessionId,false)
        }
        playStartTimes[templateId] = System.currentTimeMillis()
    }

}
