/*
 * Writes each entry to logcat under its tag and priority and ignores the time and thread
 * arguments. Messages of 2048 characters or more go out as consecutive pieces.
 */
package com.dorvinia.cylavik.lzlogan.tree

import android.util.Log

class DebugPrinter : Printer {

    private val DEFAULT_MAX_CHUNK_SIZE = 2048

    override fun printLog(
        priority: Int,
        time: Long,
        isMain: Boolean,
        threadId: Long,
        threadName: String,
        tag: String,
        msg: String
    ) {
        if (msg.length < DEFAULT_MAX_CHUNK_SIZE) {
            Log.println(priority, tag, msg)
            return
        }

        // Logcat truncates long entries, so print the message in fixed-size chunks
        val length = msg.length
        var i = 0
        while (i < length) {
            // For a 5000-character message the pieces are 0–2048, 2048–4096 and 4096–5000. A
            // message of exactly 2048 characters also reaches this loop and prints as one piece.
            var end = DEFAULT_MAX_CHUNK_SIZE + i
            if (end > length) {
                end = length
            }
            val chunk = msg.substring(i, end)
            Log.println(priority, tag, chunk)
            i = end
        }
    }
}
