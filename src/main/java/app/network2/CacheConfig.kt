package app.network2

import com.google.gson.Gson

/**
 * RDS reporting's settings: when the event cache is cut into files, how long and how much of it
 * is kept, where it lives, how uploads are delayed and retried, and when the circuit breaker
 * opens. The remote config overrides some of them at init.
 */
class CacheConfig(
    var enabled: Boolean? = true,
    /** Cut interval in the foreground, ms. */
    var timeoutMillis: Long = 30_000L,
    /** Cut interval in the background, ms. */
    var cacheExpiryMillis: Long = 300_000L,
    /** Upload host; blank takes the "rds" component's host. */
    var prefix: String? = null,
    var tag: String? = null,
    var path: String? = null,
    /** A cache file is cut once it holds this many bytes. */
    var minChunkBytes: Long = 100 * 1024L,
    /** AES key and IV of the cache files, 16 characters each. */
    var accessKey: String = "rds0123456789abc",
    var secretKey: String = "rds0123456789abc",
    /** Days that cut files are kept. */
    var maxRetries: Int = 7,
    var maxCacheBytes: Long = 20 * 1024 * 1024L,
    var pageSize: Int = 100,
    var batchSize: Int = 100,
    /** Seconds an upload of cached files waits after start. */
    var uploadDelay: IntRange = 1..10,
    /** Seconds between upload retries. */
    var retryDelayRange: IntRange = 1..5,
    var maxFailureCount: Int = 3,
    var maxRetryCount: Int = 3,
    /** Failures that open the circuit breaker. */
    var concurrency: Int = 8,
    var circuitBreakerInterval: IntRange = getLongRange(),
    var isActive: Boolean = true,
    var serializer: Serializer = Serializer { Gson().toJson(it) }
) {
    fun interface Serializer {
        fun serialize(body: Any): String
    }

    fun randomRetry(): IntRange = uploadDelay

    companion object {
        /** Seconds between health checks while the circuit breaker is open. */
        fun getLongRange(): IntRange = 30..60
    }
}
