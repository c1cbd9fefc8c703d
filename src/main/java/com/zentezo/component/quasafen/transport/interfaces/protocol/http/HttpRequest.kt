/*
 * Models an outgoing HTTP call that also serves as a ChainContext, carrying the URL, headers, a
 * method with an optional body, an identifier, two intervals in milliseconds, chains and free-form
 * properties. Requests come from Builder, either directly or through the build DSL in the
 * companion. toBuilder and copy go the other way: they seed a new Builder with every field, so a
 * changed request can be built from an existing one. bodyBytes turns whichever RequestBody variant
 * the method carries into a single byte array.
 */
package com.zentezo.component.quasafen.transport.interfaces.protocol.http

import okio.Buffer as DataBuffer
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

class HttpRequest(
    override var url: String,
    val headers: Map<String, String?>,
    val method: Method,
    override val identifier: String,
    override val validTimeInterval: Long?,
    override val idleTimeoutInterval: Long?,
    override val chains: List<Chain>,
    override val properties: Map<String, Any?>,
) : ChainContext {

    /**
     * Method pairs the verb string with an optional body: Get never carries one, Post and Put
     * always do, and Custom may or may not.
     */
    sealed class Method(
        val value: String,
        val body: RequestBody?
    ) {
        class Get : Method("GET", null)
        class Post(body: RequestBody) : Method("POST", body)
        class Put(body: RequestBody) : Method("PUT", body)
        /**
         * Custom keeps the verb exactly as given, with no check or case change.
         */
        class Custom(method: String, body: RequestBody?) : Method(method, body)


        override fun toString(): String {
            return "Method(value='$value', body=$body)"
        }

    }

    /**
     * Produces the body as raw bytes. Text is encoded with Kotlin's default UTF-8 and Bytes hands
     * back the array it holds. A CustomRequestBody runs writeTo into a fresh okio Buffer, which is
     * then drained. A method without a body yields null.
     */
    fun bodyBytes(): ByteArray? = when (val b = method.body) {
        is RequestBody.Text -> b.body.toByteArray()
        is RequestBody.Bytes -> b.body
        is RequestBody.CustomRequestBody -> {
            // writeTo runs again on every call, so a custom body is regenerated each time
            // bodyBytes is called.
            val buffer = DataBuffer().also(b.writeTo)
            buffer.readByteArray()
        }

        null -> null
    }

    /**
     * Goes through toBuilder, so the copy keeps the same identifier rather than getting a new
     * random UUID.
     */
    override fun copy(): ChainContext {
        return toBuilder().build()
    }

    /**
     * 将当前请求对象转换为 Builder，便于编辑请求参数。
     */
    fun toBuilder(): Builder {
        return Builder()
            .url(url)
            .setHeaders(headers)
            .method(method)
            .identifier(identifier)
            .apply {
                // Intervals are held in milliseconds, so passing MILLISECONDS makes toMillis a
                // no-op (1500 stays 1500). Null intervals are skipped, so the builder keeps its
                // null default.
                this@HttpRequest.validTimeInterval?.let {
                    validTime(it, TimeUnit.MILLISECONDS)
                }
                this@HttpRequest.idleTimeoutInterval?.let {
                    idleTimeout(it, TimeUnit.MILLISECONDS)
                }
            }
            .chains(chains)
            .putAllProperties(properties)
    }

    override fun toString(): String {
        // Chains and properties are left out of the text.
        return "HttpRequest(url='$url', headers=$headers, method=$method, identifier='$identifier', validTimeInterval=$validTimeInterval, idleTimeoutInterval=$idleTimeoutInterval)"
    }

    /**
     * Compares the same eight fields that hashCode folds, so equal requests get equal hash codes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpRequest) return false

        if (url != other.url) return false
        if (headers != other.headers) return false
        if (method != other.method) return false
        if (identifier != other.identifier) return false
        if (validTimeInterval != other.validTimeInterval) return false
        if (idleTimeoutInterval != other.idleTimeoutInterval) return false
        if (chains != other.chains) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold over the fields; a null interval contributes 0.
        var result = url.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + (validTimeInterval?.hashCode() ?: 0)
        result = 31 * result + (idleTimeoutInterval?.hashCode() ?: 0)
        result = 31 * result + chains.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    /**
     * A request's settings; DefaultConfig leaves the builder's own defaults.
     */
    open class Config {
        class DefaultConfig : Config()
    }

    companion object {
        /**
         * 构建 HttpRequest 的 DSL 入口函数
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Builder 类用于构建 HttpRequest 实例
     */
    class Builder {
        /**
         * The URL starts as an empty string until url() is called, and build does not reject it.
         */
        var url = ""
            private set

        var headers: Map<String, String?> = emptyMap()
            private set

        /**
         * 设置Headers
         * @param headers Map<String, String?>
         * @return Builder
         */
        fun setHeaders(headers: Map<String, String?>) = apply {
            // The builder's getter returns the map wrapped as unmodifiable, so it cannot be edited
            // through that getter. The caller's map is wrapped rather than copied.
            this.headers = Collections.unmodifiableMap(headers)
        }

        /**
         * 添加单个 Header
         * @param key String
         * @param value String?
         * @return Builder
         */
        fun addHeader(key: String, value: String?) = apply {
            // On a duplicate key the right-hand map wins, so the new value replaces an existing
            // header: with A=1 set, addHeader("A", "2") leaves A=2.
            this.headers = Collections.unmodifiableMap(this.headers + (key to value))
        }

        /**
         * 批量添加 Headers
         * @param headers Map<String, String?>
         * @return Builder
         */
        fun addHeaders(headers: Map<String, String?>) = apply {
            // Same rule here: the added keys replace ones already present.
            this.headers = Collections.unmodifiableMap(this.headers + headers)
        }

        /**
         * Get is the default, so a request built without calling method() has no body.
         */
        var method: Method = Method.Get()
            private set

        var validTimeInterval: Long? = null
            private set

        var idleTimeoutInterval: Long? = null
            private set

        /**
         * Each Builder gets a fresh random UUID, so each DSL build that never calls identifier()
         * gets a distinct id. toBuilder replaces it with the source request's id.
         */
        var identifier: String = UUID.randomUUID().toString()
            private set

        var chains: List<Chain> = emptyList()
            private set

        /**
         * A mutable map filled by putProperty and putAllProperties; on a duplicate key, the later
         * value wins.
         */
        val properties = mutableMapOf<String, Any?>()

        /**
         * 设置请求 URL
         * @param url String
         * @return Builder
         */
        fun url(url: String) = apply {
            this.url = url
        }

        /**
         * A DefaultConfig keeps the builder's defaults as they are.
         */
        fun config(config: Config) = apply {}

        /**
         * 设置请求方法
         * @param method Method
         * @return Builder
         */
        fun method(method: Method) = apply {
            this.method = method
        }

        /**
         * 设置请求的有效时间
         * @param interval Long
         * @param timeUnit TimeUnit
         * @return Builder
         */
        fun validTime(interval: Long, timeUnit: TimeUnit) = apply {
            // For example, validTime(2, SECONDS) stores 2000. TimeUnit.toMillis saturates at
            // Long.MAX_VALUE rather than overflowing.
            this.validTimeInterval = timeUnit.toMillis(interval)
        }

        /**
         * 设置请求的空闲超时时间
         * @param interval Long
         * @param timeUnit TimeUnit
         * @return Builder
         */
        fun idleTimeout(interval: Long, timeUnit: TimeUnit) = apply {
            // Same conversion as validTime: idleTimeout(30, SECONDS) stores 30000.
            this.idleTimeoutInterval = timeUnit.toMillis(interval)
        }

        /**
         * 设置请求的唯一标识符
         * @param identifier String
         * @return Builder
         */
        fun identifier(identifier: String) = apply {
            this.identifier = identifier
        }

        /**
         * 设置请求链
         * @param chains List<Chain>
         * @return Builder
         */
        fun chains(chains: List<Chain>) = apply {
            this.chains = chains
        }

        /**
         * @param buildChainsBlock 请求链
         */
        fun chainsFrom(buildChainsBlock: () -> List<Chain>): Builder {
            // The block runs immediately, not lazily when build is called.
            this.chains = buildChainsBlock()
            return this
        }

        fun putProperty(key: String, value: Any?) = apply {
            properties[key] = value
        }

        fun putAllProperties(properties: Map<String, Any?>) = apply {
            this.properties.putAll(properties)
        }

        /**
         * 构建 HttpRequest 实例
         * @return HttpRequest
         */
        fun build(): HttpRequest {
            // Reads each field once into locals and passes them in constructor order.
            val localUrl = url
            val localHeaders = headers
            val localMethod = method
            val localIdentifier = identifier
            val localValidTime = validTimeInterval
            val localIdleTimeout = idleTimeoutInterval
            val localChains = chains
            val localProperties = properties

            return HttpRequest(
                localUrl,
                localHeaders,
                localMethod,
                localIdentifier,
                localValidTime,
                localIdleTimeout,
                localChains,
                localProperties
            )
        }
    }
}
