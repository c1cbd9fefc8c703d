/*
 * Holds a pushed task's ids and raw payload, and toString prints the bytes one by one.
 */
package com.dorvinia.cylavik.quasafen.remote

import java.util.Arrays

data class PushMessage(
        @JvmField val taskId: Int,
        @JvmField val cmdId: Int,
        @JvmField val buffer: ByteArray?
) {
    override fun toString(): String =
            "PushMessage(taskId=$taskId, cmdId=$cmdId, buffer=${Arrays.toString(buffer)})"
}
