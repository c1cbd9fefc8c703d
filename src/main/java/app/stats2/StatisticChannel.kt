/*
 * Sends events through the Statistic base library after adding common parameters to the caller's
 * own map. report returns nothing, while handle tries real-time tracking and returns false on any
 * error.
 */
package app.stats2

import com.zentezo.component.basetool.common.Statistic
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.utils.DeviceScoreCalculator
import logging.TekiLogger

/**
 * 统计上报通道
 * 
 * 通过基础库的 Statistic 接口上报统计事件。
 * 
 */
class StatisticChannel : ReportSink {

    companion object {
        private const val TAG = "RdsChannel"
    }

    override fun report(eventName: String, params: MutableMap<String, Any?>) {
        addCommonParams(params)
        Statistic.getStatistic().logEvent(eventName, params)
    }

    override fun handle(eventId: String, params: MutableMap<String, Any?>): Boolean {
        // 添加公共参数
        addCommonParams(params)
        var handled = false
        try {
            handled = Statistic.getStatistic().trackEvent(eventId, params)
        } catch (e: AbstractMethodError) {
            // AbstractMethodError means the linked Statistic lacks trackEvent. It is logged with
            // its stack, unlike other failures.
            TekiLogger.warnThrowable(TAG, "实时上报接口未实现，需要升级rds", e)
        } catch (e: Throwable) {
            TekiLogger.warn(TAG, "failed to call Statistic.getStatistic().trackEvent")
        }
        return handled
    }

    /**
     * 添加公共参数
     */
    private fun addCommonParams(params: MutableMap<String, Any?>) {
        // 添加会话ID
        if (!params.containsKey("apm_session")) {
            // A session id supplied by the caller is kept; only a missing one is filled.
            params["apm_session"] = TekiApm.getSessionId()
        }
        val score = DeviceScoreCalculator.cachedScore

        // Always overwritten; it becomes null when no device score has been cached yet.
        params["device_score"] = score?.score
    }
}
