/*
 * Immutable description of a websocket to open, passed along as a ChainContext so the transport's
 * chains can work on it. Requests are made through Builder, directly or with the companion build
 * lambda. newBuilder loads every field back into a builder, and copy uses it to produce a separate
 * request. build copies the header and property maps, so later changes to the builder don't reach
 * a request already built.
 */
package websocket

import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.UUID

/**
 * A websocket to open: its URL and headers, the chains it runs through, who hears its events, and
 * how long the connection may stay silent (ms).
 */
class WebSocketRequest(
    override var url: String,
    val headers: Map<String, String>,
    val listener: WebSocketListener?,
    val durationMillis: Int?,
    val messageFlowCallback: ((MutableSharedFlow<String>) -> Unit)?,
    override val identifier: String,
    override val chains: List<Chain>,
    override val properties: Map<String, Any?>,
) : ChainContext {
    /**
     * Both chain timeouts are always null here; durationMillis is the request's own time value.
     */
    override val validTimeInterval: Long? get() = null
    override val idleTimeoutInterval: Long? get() = null

    override fun copy(): ChainContext = newBuilder().build()

    fun newBuilder(): Builder = Builder().also {
        // interceptors keeps the chains list itself rather than a copy, unlike headers and
        // properties.
        it.url(url).headers(headers).listener(listener).interceptors(chains)
        it.durationMillis = durationMillis
        it.messageFlowCallback = messageFlowCallback
        // Keeping the identifier gives a copy the same id; a fresh Builder would draw a new random
        // UUID.
        it.identifier = identifier
        it.properties.putAll(properties)
    }

    class Builder {
        private var url = ""
        private val headers = mutableMapOf<String, String>()
        private var listener: WebSocketListener? = null
        private var chains: List<Chain> = emptyList()
        var durationMillis: Int? = null
        var messageFlowCallback: ((MutableSharedFlow<String>) -> Unit)? = null
        var identifier: String = UUID.randomUUID().toString()
        val properties = mutableMapOf<String, Any?>()

        fun url(url: String) = apply { this.url = url }
        fun header(key: String, value: String) = apply { headers[key] = value }
        fun headers(headers: Map<String, String>) = apply { this.headers.putAll(headers) }
        fun listener(listener: WebSocketListener?) = apply { this.listener = listener }
        fun interceptors(chains: List<Chain>) = apply { this.chains = chains }

        fun build() = WebSocketRequest(
            url, headers.toMap(), listener, durationMillis, messageFlowCallback, identifier, chains, properties.toMap()
        )
    }

    companion object {
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
