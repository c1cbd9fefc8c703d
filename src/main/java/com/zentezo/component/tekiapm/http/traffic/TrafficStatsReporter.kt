/*
 * Reports this app's sent and received bytes since the previous call, using TrafficStats counters
 * and a baseline saved in MMKV. A call with no saved baseline only stores one. Later calls report
 * the difference through NetFlowReporter and then store the current counters as the next baseline.
 */
package com.zentezo.component.tekiapm.http.traffic

import android.content.Context
import android.net.TrafficStats
import android.os.Process
import com.zentezo.component.tekiapm.http.NetFlowReporter
import com.zentezo.component.tekiapm.http.NetUtils
import com.zentezo.component.tekiapm.utils.MmkvProvider

/**
 * 系统流量统计
 */
internal class TrafficStatsReporter {

    /**
     * Each call closes one interval. The baseline is persisted, so an interval can span app
     * restarts.
     */
    fun reportStats(context: Context) {
        val uid = Process.myUid()
        val nowSendSize = TrafficStats.getUidTxBytes(uid)
        val nowReceiverSize = TrafficStats.getUidRxBytes(uid)
        val mmkv = MmkvProvider.getStore(context)
        val oldSendSize = mmkv.getLong(KEY_SEND_SIZE, 0)
        val oldReceiverSize = mmkv.getLong(KEY_RECEIVER_SIZE, 0)
        // Both saved values at zero means no baseline yet, so nothing is reported.
        if (oldSendSize > 0 || oldReceiverSize > 0) {
            // For example, saved 1,000 and now 1,500 gives a sendSize of 500.
            // A counter below its baseline restarted at boot, so its current value is the traffic since then.
            val sendSize = if (nowSendSize >= oldSendSize) nowSendSize - oldSendSize else nowSendSize
            val receiverSize = if (nowReceiverSize >= oldReceiverSize) nowReceiverSize - oldReceiverSize else nowReceiverSize
            saveStats(context, sendSize, receiverSize)
            // Only the network type and the two sizes vary; the other arguments are fixed.
            NetFlowReporter.reportNetworkFlow(
                NetUtils.getNetworkType(context),
                FLOW_SOURCE,
                true,
                "",
                "",
                "",
                sendSize,
                receiverSize,
                0,
            )
        }
        // Always runs last, so the stored baseline is the current raw counters whether or not a
        // report was sent.
        saveStats(context, nowSendSize, nowReceiverSize)
    }

    private fun saveStats(context: Context, sendSize: Long, receiverSize: Long) {
        val mmkv = MmkvProvider.getStore(context)
        mmkv.putLong(KEY_SEND_SIZE, sendSize)
        mmkv.putLong(KEY_RECEIVER_SIZE, receiverSize)
    }

    companion object {
        private const val KEY_SEND_SIZE = "stats_send_size"
        private const val KEY_RECEIVER_SIZE = "stats_receiver_size"
        private const val FLOW_SOURCE = "TrafficStats"
    }
}
