/*
 * Suspends for the given milliseconds, then always throws NullPointerException instead of
 * returning.
 */
package com.dorvinia.cylavik.quasafen.remote

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun sendAsync(timeout: Long) {
    return coroutineScope {
        // 等待 timeout 之后抛出异常
        delay(timeout)
        throw NullPointerException()
    }
}
