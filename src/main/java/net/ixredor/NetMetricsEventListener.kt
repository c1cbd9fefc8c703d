/*
 * Times each OkHttp call's phases into a NetWorkMetric and reports it, while forwarding every
 * event to an optional delegate. callStart creates the metric keyed by Call, and later events
 * update it only if that entry exists. callEnd or callFailed reports it and removes it. Phase
 * start times sit in plain fields, so each duration pairs with the most recent matching start
 * event.
 */
package net.ixredor

import android.os.SystemClock
import com.zentezo.component.tekiapm.http.NetWorkMetric
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * okHttp的事件拦截类,主要用于采集okhttp请求
 */
class NetMetricsEventListener(var delegate: EventListener?) : EventListener() {

  /**
   * Start timestamps in elapsedRealtime milliseconds, held per listener instance rather than per
   * Call; each end event subtracts the latest value written.
   */
  private var callStartMs = 0L
  private var dnsStartMs = 0L
  private var secureStartMs = 0L
  private var connectStartMs = 0L
  /**
   * Set at both requestHeadersEnd and requestBodyEnd, so it marks the last request write before
   * the response begins.
   */
  private var requestEndMs = 0L
  private var responseStartMs = 0L
  private val metrics = HashMap<Call, NetWorkMetric>()

  override fun secureConnectEnd(call: Call, handshake: Handshake?) {
    metrics[call]?.sslCost = (SystemClock.elapsedRealtime() - secureStartMs).toInt()
    delegate?.secureConnectEnd(call, handshake)
  }

  override fun secureConnectStart(call: Call) {
    secureStartMs = SystemClock.elapsedRealtime()
    delegate?.secureConnectStart(call)
  }

  /**
   * The cost is stored before reporting so both reports include it, and the entry is removed only
   * afterwards so a finished Call is not kept in the map.
   */
  override fun callEnd(call: Call) {
    metrics[call]?.let {
      it.callCost = SystemClock.elapsedRealtime() - callStartMs

    }
    metrics[call]?.doReport()
    metrics[call]?.flowReport()
    metrics.remove(call)
    delegate?.callEnd(call)
  }

  /**
   * Follows the same order as callEnd, but also records the exception message, which may be null.
   */
  override fun callFailed(call: Call, ioe: IOException) {
    metrics[call]?.let {
      it.callCost = SystemClock.elapsedRealtime() - callStartMs
    }
    metrics[call]?.errMsg = ioe.message

    metrics[call]?.doReport()

    metrics[call]?.flowReport()
    metrics.remove(call)
    delegate?.callFailed(call, ioe)
  }

  override fun callStart(call: Call) {
    // 生成指标收集器
    metrics[call] = NetWorkMetric()
    metrics[call]?.url = call.request().url
    callStartMs = SystemClock.elapsedRealtime()
    // OkHttp returns null for an absent header, so flowSource is null unless the request set
    // x-flow-source.
    metrics[call]?.flowSource = call?.request()?.header("x-flow-source")
    delegate?.callStart(call)
  }

  override fun connectEnd(
    call: Call,
    inetSocketAddress: InetSocketAddress,
    proxy: Proxy,
    protocol: Protocol?
  ) {
    metrics[call]?.let {
      it.connCost = (SystemClock.elapsedRealtime() - connectStartMs).toInt()
    }
    delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
  }

  override fun connectFailed(
    call: Call,
    inetSocketAddress: InetSocketAddress,
    proxy: Proxy,
    protocol: Protocol?,
    ioe: IOException
  ) {
    // Only forwards the event; a failed connection attempt changes no field of the metric.
    delegate?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
  }

  override fun connectStart(
    call: Call,
    inetSocketAddress: InetSocketAddress,
    proxy: Proxy
  ) {
    connectStartMs = SystemClock.elapsedRealtime()
    // An unresolved socket address has no InetAddress, so the IP is stored as an empty string.
    metrics[call]?.ip = inetSocketAddress.address?.hostAddress ?: ""
    delegate?.connectStart(call, inetSocketAddress, proxy)
  }

  override fun dnsEnd(
    call: Call,
    domainName: String,
    inetAddressList: List<InetAddress>
  ) {
    metrics[call]?.let {
      it.dnsCost = (SystemClock.elapsedRealtime() - dnsStartMs).toInt()
    }
    delegate?.dnsEnd(call, domainName, inetAddressList)
  }

  override fun dnsStart(call: Call, domainName: String) {
    dnsStartMs = SystemClock.elapsedRealtime()
    delegate?.dnsStart(call, domainName)
  }

  override fun requestBodyEnd(call: Call, byteCount: Long) {
    requestEndMs = SystemClock.elapsedRealtime()
    metrics[call]?.let {
      // Adds body bytes to the header bytes counted in requestHeadersEnd, e.g. 300 header bytes
      // plus a 1200-byte body gives sendSize 1500.
      val send = (metrics[call]?.sendSize ?: 0) + byteCount
      it.sendSize = send
    }

    delegate?.requestBodyEnd(call, byteCount)
  }

  override fun requestBodyStart(call: Call) {
    delegate?.requestBodyStart(call)
  }

  override fun requestHeadersEnd(call: Call, request: Request) {
    requestEndMs = SystemClock.elapsedRealtime()
    metrics[call]?.let {
      val send = (metrics[call]?.sendSize ?: 0) + request.headers.byteCount()
      it.sendSize = send
      it.contentType = request.body?.contentType()?.toString()
    }
    metrics[call]?.method = request.method ?: "GET"
    metrics[call]?.isHttps = request.isHttps
    delegate?.requestHeadersEnd(call, request)
  }

  override fun requestHeadersStart(call: Call) {
    delegate?.requestHeadersStart(call)
  }

  override fun responseBodyEnd(call: Call, byteCount: Long) {
    metrics[call]?.let {
      // Measures from responseBodyStart to the end of the body, then adds the body bytes to the
      // header bytes counted in responseHeadersEnd.
      it.respCost = SystemClock.elapsedRealtime() - responseStartMs
      val recSize = (metrics[call]?.recSize ?: 0) + byteCount
      it.recSize = recSize
    }
    delegate?.responseBodyEnd(call, byteCount)
  }

  override fun responseHeadersStart(call: Call) {
    metrics[call]?.let {
      // Provisional first-packet time that responseBodyStart overwrites, e.g. requestEndMs 1000
      // and headers at 1120 give 120, then a body start at 1150 replaces it with 150.
      it.firstPacketCost = (SystemClock.elapsedRealtime() - requestEndMs).toInt()
      val request = call.request()
      it.contentType = request.body?.contentType()?.toString()
      it.method = request.method ?: "GET"
      it.isHttps = request.isHttps
    }
    delegate?.responseHeadersStart(call)
  }

  override fun responseHeadersEnd(call: Call, response: Response) {
    metrics[call]?.let {
      it.httpCode = response.code
    }
    metrics[call]?.let {
      val recSize = (metrics[call]?.recSize ?: 0) + response.headers.byteCount()
      it.recSize = recSize
    }
    delegate?.responseHeadersEnd(call, response)
  }

  override fun responseBodyStart(call: Call) {
    responseStartMs = SystemClock.elapsedRealtime()
    metrics[call]?.let {
      it.firstPacketCost = (SystemClock.elapsedRealtime() - requestEndMs).toInt()
    }
    delegate?.responseBodyStart(call)
  }


  /**
   * Creates a new listener for every Call, wrapping the listener the delegate factory builds for
   * that Call; with no delegate factory, events are not forwarded.
   */
  class MetricsListenerFactory(private var delegate: EventListener.Factory? = null) :
    EventListener.Factory {
    override fun create(call: Call): EventListener {
      return NetMetricsEventListener(delegate?.create(call))
    }
  }
}
