/*
 * Reports one statistics event per share result, carrying platform, share type, status and
 * message.
 */
package com.zentezo.component.share.lzsharesdk.rds

import com.zentezo.component.basetool.common.Statistic

/**
 * 分享结果上报
 */
object ShareRds {
    private const val EVENT_SHARE_RESULT = "EVENT_SUPPORT_SHARE_RESULT"

    /**
     * status: 1 cancel, 2 success, 3 failure.
     */
    @JvmStatic
    fun postShareReport(platform: Int, shareType: Int?, status: Int, message: String?) {
        // shareType and message may be null and go into the map as null values under their keys.
        Statistic.getStatistic().logEvent(
            EVENT_SHARE_RESULT,
            mapOf(
                "platform" to platform,
                "shareType" to shareType,
                "status" to status,
                "errMsg" to message
            )
        )
    }
}
