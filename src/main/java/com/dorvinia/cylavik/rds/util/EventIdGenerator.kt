/*
 * Builds short event IDs by hashing the process id, event id, device id, timestamp and a rolling
 * sequence number. The hash is cut to 16 characters. The one instance from getInstance holds the
 * sequence, so two calls with the same event and timestamp still hash different input.
 */
package com.dorvinia.cylavik.rds.util

import android.os.Process
import app.transaction.HexUtil
import java.util.concurrent.atomic.AtomicInteger

class EventIdGenerator {
    private val processId = Process.myPid().toString()
    private var deviceId = ""
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    private val sequence = AtomicInteger(Int.MIN_VALUE)
    fun generateId(eventID: String, timestamp: Long): String {
        System.currentTimeMillis()
        val timing = timestamp.toString()
        val seq = nextSequence().toString()
        var id = HexUtil.md5(processId + eventID + deviceId + timing + seq)
        if (id.length > 16) {
            id = id.substring(0, 16)
        }
        return id
    }

    /**
     * The first call returns Int.MIN_VALUE + 1. Once the counter reaches Int.MAX_VALUE, the next
     * call resets it and returns Int.MIN_VALUE.
     */
    fun nextSequence(): Int {
        if (sequence.get() == Int.MAX_VALUE) {
            sequence.set(Int.MIN_VALUE)
            return sequence.get()
        } else {
            return sequence.incrementAndGet()
        }
    }

    companion object {
        @JvmStatic
        private var instance: EventIdGenerator? = null
        fun getInstance(): EventIdGenerator {
            if (instance == null) {
                instance = EventIdGenerator()
            }
            return instance!!
        }
    }
}
