package com.zentezo.component.auth.base.utils

import net.ixredor.MetricsClientBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientFactory {

    val okHttpClient: OkHttpClient

    /**
     * Built once when the object is first used; each of the four builder calls gets 30000 ms.
     */
    init {
        val builder =  MetricsClientBuilder.newMetricsBuilder()

        okHttpClient = builder
            .P(30000, TimeUnit.MILLISECONDS)
            .d(30000, TimeUnit.MILLISECONDS)
            .R(30000, TimeUnit.MILLISECONDS)
            .N(30000, TimeUnit.MILLISECONDS)
            .build()
    }
    /**
     * Derived through newBuilder, so it shares the base client's connection pool and dispatcher;
     * 5000 gives 5000 ms to all four calls.
     */
    fun createClient(timeoutMillis: Long): OkHttpClient {
        return okHttpClient.newBuilder()
            .P(timeoutMillis, TimeUnit.MILLISECONDS)
            .d(timeoutMillis, TimeUnit.MILLISECONDS)
            .R(timeoutMillis, TimeUnit.MILLISECONDS)
            .N(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }
}
