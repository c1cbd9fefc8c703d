/*
 * Holds one OkHttp builder, configured at initialization with a connection pool of 6 idle
 * connections kept 6 minutes, connection retry, HTTP/2 and HTTP/1.1, and restricted TLS or
 * plain-text connections. newClient sets the timeouts on that same builder before building, so
 * every client shares this pool and setup.
 */
package com.zentezo.component.basetool.network

import java.util.concurrent.TimeUnit
import net.ixredor.MetricsClientBuilder
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol

internal object OkHttpClientFactory {
  private var connectionPool: ConnectionPool? = null
  private var builder = MetricsClientBuilder.newMetricsBuilder()

  init {
    if (connectionPool == null) {
      connectionPool = ConnectionPool(6, 6, TimeUnit.MINUTES)
    }
    // 设置连接池
    builder.connectionPool(connectionPool!!) // 设置断线重连
      .retryOnConnectionFailure(true)
      .protocols(
        listOf(
          Protocol.HTTP_2, Protocol.HTTP_1_1
        )
      )
      .connectionSpecs(
        listOf(
          ConnectionSpec.RESTRICTED_TLS,
          ConnectionSpec.CLEARTEXT/*明文传输  支持http和https：ws和wss*/
        )
      )
  }

  /**
   * 构建client
   */
  fun newClient(seconds: Int): OkHttpClient {
    // Splits the total evenly over four phases, e.g. 60 seconds gives 15000 ms each.
    val timeoutMillis = seconds * 1000L / 4
    builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
    builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
    builder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
    builder.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
    return builder.build()
  }
}
