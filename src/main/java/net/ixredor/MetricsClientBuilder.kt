/*
 * Attaches NetMetricsEventListener to OkHttp client builders, either wrapping a caller's listener
 * or factory as its delegate or starting a new builder with no delegate.
 */
package net.ixredor

import okhttp3.EventListener
import okhttp3.OkHttpClient

object MetricsClientBuilder {
  /**
   * Each Call gets its own NetMetricsEventListener, but all of them forward to this one
   * eventListener instance.
   */
  @Suppress("unused")
  @JvmStatic
  fun addEventListener(builder: OkHttpClient.Builder, eventListener: EventListener) =
    builder.eventListenerFactory(EventListener.Factory { NetMetricsEventListener(eventListener) })

  @Suppress("unused")
  @JvmStatic
  fun addEventListenerFactory(
    builder: OkHttpClient.Builder,
    eventListenerFactory: EventListener.Factory
  ) =
    builder.eventListenerFactory(NetMetricsEventListener.MetricsListenerFactory(eventListenerFactory))

  @JvmStatic
  fun newMetricsBuilder(): OkHttpClient.Builder {
    return OkHttpClient.Builder()
      .eventListenerFactory(NetMetricsEventListener.MetricsListenerFactory())
  }

  @JvmStatic
  fun buildMetricsClient(): OkHttpClient {
    return newMetricsBuilder().build()
  }
}
