/*
 * Builds one shared OkHttpClient from the metrics builder when the object is first used, with
 * 30-second connect, read, write and whole-call timeouts. createClient derives variants through
 * newBuilder, which keeps the base client's connection pool and dispatcher.
 */
package com.zentezo.component.auth.base.utils

import net.ixredor.MetricsClientBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientFactory {

    val okHttpClient: OkHttpClient

    init {
        val builder =  MetricsClientBuilder.newMetricsBuilder()

        okHttpClient = builder
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .callTimeout(30000, TimeUnit.MILLISECONDS)
            .build()
    }
    /**
     * Applies one value to all four timeouts, so 5000 gives 5 seconds each; 0 means no timeout in
     * OkHttp.
     */
    fun createClient(timeoutMillis: Long): OkHttpClient {
        return okHttpClient.newBuilder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }
}
