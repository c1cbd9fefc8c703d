/*
 * Builds short trace ids by hashing the process id, event id, device id, timestamp and a counter,
 * keeping at most 16 characters of the digest. One instance is shared through getInstance, and
 * only ids built after setDeviceId include the device id.
 */
package com.dorvinia.cylavik.rds.util

import android.os.Process
import app.transaction.HexUtil
import java.util.concurrent.atomic.AtomicInteger

class TraceIdGenerator {
    companion object {
        private var instance: TraceIdGenerator? = null

        fun getInstance(): TraceIdGenerator {
            if (instance == null) {
                instance = TraceIdGenerator()
            }
            return instance!!
        }
    }

    private var deviceId = ""
    private val pid: String = "${Process.myPid()}"
    private val counter = AtomicInteger(Int.MIN_VALUE)

    fun buildTraceId(eventID: String, timestamp: Long): String {
        val time = System.currentTimeMillis()
        // The parts are joined with no separators, so pid 12 with event 3 hashes the same text as
        // pid 1 with event 23 when the other parts match.
        val plainTextId = "$pid$eventID$deviceId$timestamp${nextCounter()}"
        var traceId = HexUtil.md5(plainTextId)
        if (traceId.length > 16) {
            traceId = traceId.substring(0, 16)
        }
        return traceId
    }

    private fun nextCounter(): Int {
        // The counter wraps from Int.MAX_VALUE back to Int.MIN_VALUE, and the first call returns
        // Int.MIN_VALUE + 1.
        return if (counter.get() == Int.MAX_VALUE) {
            counter.set(Int.MIN_VALUE)
            counter.get()
        } else {
            counter.incrementAndGet()
        }
    }

    fun setDeviceId(deviceID: String) {
        deviceId = deviceID
    }
}
