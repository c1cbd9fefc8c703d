/*
 * Declares callbacks for the phases of one HTTP call: DNS, connect, TLS, acquiring and releasing
 * the connection, headers and bodies, end and failure. Each callback is keyed by the Task it
 * belongs to and carries OkHttp address, protocol, handshake or connection values where they
 * apply. Only callStart has no default body, so an implementation must supply it and may override
 * any other phase.
 */
package app.timing2

import com.zentezo.component.quasafen.transport.interfaces.Task
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol

interface ConnectionEventListener {
    fun callStart(task: Task)
    fun callEnd(task: Task) {}
    fun requestHeadersStart(task: Task) {}
    fun requestBodyEnd(task: Task, byteCount: Long) {}
    fun responseHeadersStart(task: Task) {}
    fun responseBodyEnd(task: Task, byteCount: Long) {}
    /**
     * e is nullable, so an implementation must cope with a failure that has no cause.
     */
    fun callFailed(task: Task, e: Throwable?) {}

    fun connectStart(task: Task, address: InetSocketAddress?, proxy: Proxy?) {}
    fun connectFailed(
        task: Task,
        address: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        exception: IOException?
    ) {}

    fun connectEnd(
        task: Task,
        address: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?
    ) {}

    fun secureConnectStart(task: Task) {}
    fun secureConnectEnd(task: Task, handshake: Handshake?) {}
    fun dnsStart(task: Task, name: String?) {}
    fun dnsEnd(task: Task, name: String?, list: MutableList<InetAddress>?) {}
    fun connectionAcquired(task: Task, connection: Connection?) {}
    fun connectionReleased(task: Task, connection: Connection?) {}
}
