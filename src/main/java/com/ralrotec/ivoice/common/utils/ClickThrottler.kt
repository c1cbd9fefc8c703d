package com.ralrotec.ivoice.common.utils

import android.os.SystemClock

/**
 * Lets one click of a kind through per interval: throttle answers true when the last accepted
 * click of that kind is at least intervalMs old, and then records this one.
 */
object ClickThrottler {
    private val lastAccepted = HashMap<Int, Long>()

    fun get(): ClickThrottler = this

    fun getInstance(): ClickThrottler = this

    fun getDefault(): ClickThrottler = this

    @Synchronized
    fun throttle(intervalMs: Long, kind: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastAccepted[kind]
        if (last != null && now - last < intervalMs) return false
        lastAccepted[kind] = now
        return true
    }

    fun trigger(intervalMs: Long, kind: Int): Boolean = throttle(intervalMs, kind)
}
