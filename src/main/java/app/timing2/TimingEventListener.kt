/*
 * Measures each phase of a task's HTTP call with a monotonic clock and writes the durations, body
 * sizes and current stage onto the task's context. Each start callback stores a timestamp in a
 * field that the matching end callback subtracts from, so the fields carry state between callbacks
 * of a single call. Queue time is set at DNS start, or at request-header start when the connection
 * is reused. When the call ends or fails, the total time is stored and the task's reporter, if
 * set, is invoked.
 */
package app.timing2

import android.os.SystemClock
import com.zentezo.component.quasafen.transport.interfaces.Task
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol

internal class TimingEventListener : ConnectionEventListener {

    /**
     * Each start timestamp stays -1 until its phase begins; the fields hold one call's state, so
     * an instance should serve only one call at a time.
     */
    private var dnsStart: Long = -1
    private var connectStart: Long = -1
    private var secureConnectStart: Long = -1
    private var requestHeadersStart: Long = -1
    private var requestBodyEnd: Long = -1
    private var responseHeadersStart: Long = -1
    private var callStart: Long = -1

    override fun callStart(task: Task) {
        // elapsedRealtime counts from boot and isn't moved by wall-clock changes, so the
        // differences taken from it are true durations.
        callStart = SystemClock.elapsedRealtime()
        task.stage = Task.Stage.Dispatch
    }

    override fun connectionAcquired(task: Task, connection: Connection?) {
        super.connectionAcquired(
            task,
            connection
        )
    }

    override fun dnsStart(task: Task, name: String?) {
        super.dnsStart(task, name)
        dnsStart = SystemClock.elapsedRealtime()
        task.stage = Task.Stage.Dns
        // A DNS lookup means a new connection is being opened, so the context is marked as not
        // reused and queue time ends here; with callStart 1000 and dnsStart 1040, queue time is 40
        // ms.
        task.context.setConnectionReused(false)
        task.context.setQueueTime(dnsStart - callStart)
    }

    override fun dnsEnd(task: Task, name: String?, list: MutableList<InetAddress>?) {
        super.dnsEnd(
            task,
            name,
            list
        )
        task.context.setDnsTime(SystemClock.elapsedRealtime() - dnsStart)
        // Keeps only the first resolved address; a null or empty list gives null, which the setter
        // ignores, leaving any earlier ip in place.
        task.ip = list?.firstOrNull()?.hostAddress
    }

    override fun connectStart(task: Task, address: InetSocketAddress?, proxy: Proxy?) {
        super.connectStart(
            task,
            address,
            proxy
        )
        connectStart = SystemClock.elapsedRealtime()
        task.stage = Task.Stage.Connect
    }

    override fun secureConnectStart(task: Task) {
        super.secureConnectStart(task)
        secureConnectStart = SystemClock.elapsedRealtime()
        task.stage = Task.Stage.SecureConnect
    }

    override fun secureConnectEnd(task: Task, handshake: Handshake?) {
        super.secureConnectEnd(
            task,
            handshake
        )
        task.context.setSecureConnectTime(SystemClock.elapsedRealtime() - secureConnectStart)
    }

    override fun connectEnd(
        task: Task,
        address: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        super.connectEnd(
            task,
            address,
            proxy,
            protocol
        )
        // Measured from connectStart, so any secure-connect phase reported between the two is
        // included in this figure.
        task.context.setConnectTime(SystemClock.elapsedRealtime() - connectStart)
    }

    override fun connectFailed(
        task: Task,
        address: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        exception: IOException?
    ) {
        super.connectFailed(
            task,
            address,
            proxy,
            protocol,
            exception
        )
    }

    override fun connectionReleased(task: Task, connection: Connection?) {
        super.connectionReleased(
            task,
            connection
        )
    }

    override fun requestHeadersStart(task: Task) {
        super.requestHeadersStart(task)
        requestHeadersStart = SystemClock.elapsedRealtime()
        task.stage = Task.Stage.Sending
        // 未经过 DNS 阶段时，排队耗时以开始发送请求头为终点
        if (task.context.isReuse) {
            // For example, with callStart 1000 and headers starting at 1015, queue time is 15 ms.
            task.context.setQueueTime(requestHeadersStart - callStart)
        }
    }

    override fun requestBodyEnd(task: Task, byteCount: Long) {
        super.requestBodyEnd(
            task,
            byteCount
        )
        requestBodyEnd = SystemClock.elapsedRealtime()

        // Request time runs from the start of the headers to the end of the body: headers at 2000
        // and body end at 2030 give 30 ms.
        task.context.setRequestTime(requestBodyEnd - requestHeadersStart)
        task.context.setRequestBodySize(byteCount)

        task.stage = Task.Stage.Waiting
    }

    override fun responseHeadersStart(task: Task) {
        super.responseHeadersStart(task)
        responseHeadersStart = SystemClock.elapsedRealtime()
        // Wait time is the gap between finishing the request body and the first response headers:
        // 2030 to 2250 gives 220 ms.
        task.context.setWaitTime(responseHeadersStart - requestBodyEnd)

        task.stage = Task.Stage.Receiving
    }

    override fun responseBodyEnd(task: Task, byteCount: Long) {
        super.responseBodyEnd(
            task,
            byteCount
        )
        // Response time runs from the first response headers to the end of the body.
        task.context.setResponseTime(SystemClock.elapsedRealtime() - responseHeadersStart)
        task.context.setResponseBodySize(byteCount)
    }

    override fun callEnd(task: Task) {
        super.callEnd(task)
        task.context.setTotalTime(SystemClock.elapsedRealtime() - callStart)

        task.stage = Task.Stage.Complete
        // The stage is set to Complete before the reporter runs, so the reporter sees the final
        // stage and a null error.
        task.httpReporter?.invoke(task, null)
    }

    override fun callFailed(task: Task, e: Throwable?) {
        super.callFailed(task, e)
        task.context.setTotalTime(SystemClock.elapsedRealtime() - callStart)

        // The stage isn't changed here, so the reporter sees whichever stage the call had reached
        // when it failed, along with its error.
        task.httpReporter?.invoke(task, e)
    }
}
