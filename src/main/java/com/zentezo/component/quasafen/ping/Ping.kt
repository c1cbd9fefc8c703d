/*
 * Declares native ping calls sharing one argument list; pingStr returns text, ping returns a
 * PingResult.
 */
package com.zentezo.component.quasafen.ping

import androidx.annotation.Keep

@Keep
class Ping {
    @Keep
    external fun pingStr(
            count: Int,
            timeout: Long,
            interval: Long,
            host: String,
            packageSize: Int,
            ttl: Int
    ): String

    @Keep
    external fun ping(
        count: Int,
        timeout: Long,
        interval: Long,
        host: String,
        packageSize: Int,
        ttl: Int
    ): PingResult

    companion object {
        init {
            // Loads the native library before either external method is called.
            System.loadLibrary("ping-lib")
        }
    }
}
