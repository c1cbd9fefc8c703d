/*
 * Holds one process-wide OkHttpClient whose event listener relays each OkHttp call lifecycle event
 * to the eventListener of the Task stored as the request's tag, so callers follow DNS, connect,
 * TLS, request and response phases per Task. The client and the public dispatcher are shared
 * state. configure applies a NetworkPolicy once: it sets dispatcher limits in place and rebuilds
 * the client with a new connection pool, after clampInt and clampLong raise policy values to fixed
 * floors. Calls created before configure use the initial client and its default pool.
 */
package app.network

import com.zentezo.component.quasafen.transport.base.NetworkPolicy
import quasafen.report.QuasaFenLogger
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Connection
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

object OkHttpClientHolder {

    // 所有请求共用的 Dispatcher，并发上限由 configure 设置
    val dispatcher = Dispatcher()

    /**
     * Built at load with the shared dispatcher. configure may later replace it, and the
     * replacement keeps this dispatcher and listener because newBuilder copies the existing
     * settings.
     */
    var client: OkHttpClient = OkHttpClient.Builder().dispatcher(dispatcher).eventListener(
        object : EventListener() {

            // Set once requestHeadersStart fires. requestBodyStart reads it to decide whether to
            // forward requestHeadersStart itself.
            private var requestStarted = false

            // Response-side counterpart of requestStarted, read by responseBodyStart.
            private var responseStarted = false

            // Each override first runs the empty base method, then forwards the same event with
            // the call's Task in place of the Call. Every callback therefore needs the request to
            // carry a Task tag.
            override fun secureConnectStart(call: Call) {
                super.secureConnectStart(call)

                call.callTask.eventListener.secureConnectStart(call.callTask)
            }

            override fun requestHeadersStart(call: Call) {
                super.requestHeadersStart(call)

                requestStarted = true

                call.callTask.eventListener.requestHeadersStart(call.callTask)
            }

            override fun callEnd(call: Call) {
                super.callEnd(call)

                call.callTask.eventListener.callEnd(call.callTask)
            }

            override fun callFailed(call: Call, ioe: IOException) {
                super.callFailed(call, ioe)

                call.callTask.eventListener.callFailed(call.callTask, ioe)
            }

            override fun secureConnectEnd(call: Call, handshake: Handshake?) {
                super.secureConnectEnd(call, handshake)

                call.callTask.eventListener.secureConnectEnd(call.callTask, handshake)
            }

            override fun callStart(call: Call) {
                super.callStart(call)

                call.callTask.eventListener.callStart(call.callTask)
            }

            override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                super.dnsEnd(call, domainName, inetAddressList)

                // Hands over a new mutable copy of the resolved addresses rather than OkHttp's own
                // list.
                call.callTask.eventListener.dnsEnd(call.callTask, domainName, inetAddressList.toMutableList())
            }

            override fun connectionAcquired(call: Call, connection: Connection) {
                super.connectionAcquired(call, connection)

                call.callTask.eventListener.connectionAcquired(call.callTask, connection)
            }

            override fun dnsStart(call: Call, domainName: String) {
                super.dnsStart(call, domainName)

                call.callTask.eventListener.dnsStart(call.callTask, domainName)
            }

            override fun connectionReleased(call: Call, connection: Connection) {
                super.connectionReleased(call, connection)

                call.callTask.eventListener.connectionReleased(call.callTask, connection)
            }

            override fun requestBodyStart(call: Call) {
                super.requestBodyStart(call)

                // Forwards onRequestStart only while requestStarted is false, so it is not sent
                // again after requestHeadersStart has sent it.
                if (!requestStarted) {
                    call.callTask.eventListener.requestHeadersStart(call.callTask)
                }
            }

            override fun responseHeadersStart(call: Call) {
                super.responseHeadersStart(call)

                responseStarted = true

                call.callTask.eventListener.responseHeadersStart(call.callTask)
            }

            override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
                super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)

                call.callTask.eventListener.connectFailed(call.callTask, inetSocketAddress, proxy, protocol, ioe)
            }

            override fun requestHeadersEnd(call: Call, request: Request) {
                super.requestHeadersEnd(call, request)

                // 请求头发送完成，无请求体时字节数记为 0
                if (request.body == null) {
                    call.callTask.eventListener.requestBodyEnd(call.callTask, 0L)
                }
            }

            // Reports the real body size for requests that have a body. Bodyless requests get
            // their 0 from requestHeadersEnd instead, so the Task receives requestBodyEnd in both
            // cases.
            override fun requestBodyEnd(call: Call, byteCount: Long) {
                super.requestBodyEnd(call, byteCount)

                // 发送完成
                call.callTask.eventListener.requestBodyEnd(call.callTask, byteCount)
            }

            override fun responseBodyEnd(call: Call, byteCount: Long) {
                super.responseBodyEnd(call, byteCount)

                call.callTask.eventListener.responseBodyEnd(call.callTask, byteCount)
            }

            override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
                super.connectEnd(call, inetSocketAddress, proxy, protocol)

                call.callTask.eventListener.connectEnd(call.callTask, inetSocketAddress, proxy, protocol)
            }

            override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                super.connectStart(call, inetSocketAddress, proxy)

                call.callTask.eventListener.connectStart(call.callTask, inetSocketAddress, proxy)
            }

            override fun responseBodyStart(call: Call) {
                super.responseBodyStart(call)

                // Forwards onResponseStart only while responseStarted is false, so it is not sent
                // again after responseHeadersStart has sent it.
                if (!responseStarted) {
                    call.callTask.eventListener.responseHeadersStart(call.callTask)
                }
            }
        }
    ).build()

    /**
     * Returns min when value is below it, otherwise max when value is above it, otherwise value. A
     * null bound is not checked. configure passes only a minimum, so clampInt(32, 64) gives 64 and
     * clampInt(100, 64) gives 100.
     */
    fun clampInt(value: Int, min: Int?, max: Int? = null): Int {
        if (min != null && value < min) return min
        if (max != null && value > max) return max
        return value
    }

    /**
     * Long counterpart of clampInt with the same order of checks. For keep-alive, 5000 ms becomes
     * 10000 and 30000 stays 30000.
     */
    fun clampLong(value: Long, min: Long?, max: Long? = null): Long {
        if (min != null && value < min) return min.toLong()
        if (max != null && value > max) return max.toLong()
        return value
    }

    /**
     * Only the first compareAndSet from false to true wins, so only the first NetworkPolicy takes
     * effect. Later or concurrent calls return without changes.
     */
    val initialized = AtomicBoolean(false)

    fun configure(policy: NetworkPolicy) {
        if (initialized.compareAndSet(false, true)) {
            // Floors of 64 in total and 5 per host. Larger policy values pass through unchanged.
            val okMaxRequests = clampInt(policy.okMaxRequests, 64)
            val okMaxRequestsPerHost = clampInt(policy.okMaxRequestsPerHost, 5)

            // Set on the shared dispatcher in place, so these limits also govern calls from a
            // client built before configure.
            dispatcher.maxRequests = okMaxRequests
            dispatcher.maxRequestsPerHost = okMaxRequestsPerHost
            QuasaFenLogger.logInfo("OkHttpClientHolder", "init, dispatcher.maxRequests ${dispatcher.maxRequests}, dispatcher.maxRequestsPerHost ${dispatcher.maxRequestsPerHost}")

            // At least 1 idle connection and a keep-alive of at least 10 seconds, in milliseconds
            // for the pool below.
            val okMaxIdleConnections = clampInt(policy.okMaxIdleConnections, 1)
            val okKeepAliveDurationMs = clampLong(policy.okKeepAliveDurationMs, 10 * 1000L)

            // Replaces the client reference with a copy that differs only in its connection pool.
            client = client.newBuilder()
                .connectionPool(ConnectionPool(okMaxIdleConnections, okKeepAliveDurationMs, TimeUnit.MILLISECONDS))
                .build()
            QuasaFenLogger.logInfo("OkHttpClientHolder", "init, maxIdleConnections $okMaxIdleConnections, keepAliveDurationMs $okKeepAliveDurationMs")
        }
    }
}
