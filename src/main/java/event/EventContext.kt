package event

/**
 * What one task's connection listener measured, in ms and bytes, for the metrics report.
 */
class EventContext {
    var queueCost = 0L
    var dnsCost = 0L
    var connCost = 0L
    var sslCost = 0L
    var sendCost = 0L
    var waitCost = 0L
    var responseCost = 0L
    var callCost = 0L
    var isReuse = false
    var sendSize = 0L
    var recvSize = 0L
    var queueLabels: List<String> = emptyList()
    var isForeground = false
    var firstError: Throwable? = null
    var stateWatcherReady = false
    val tags: MutableList<String> = mutableListOf()

    /**
     * Keeps the first error of the task, for the report of a retried request.
     */
    fun recordException(error: Throwable) {
        if (firstError == null) firstError = error
    }

    fun setConnectionReused(reused: Boolean) { isReuse = reused }
    fun setQueueTime(ms: Long) { queueCost = ms }
    fun setDnsTime(ms: Long) { dnsCost = ms }
    fun setConnectTime(ms: Long) { connCost = ms }
    fun setSecureConnectTime(ms: Long) { sslCost = ms }
    fun setRequestTime(ms: Long) { sendCost = ms }
    fun setRequestBodySize(bytes: Long) { sendSize = bytes }
    fun setWaitTime(ms: Long) { waitCost = ms }
    fun setResponseTime(ms: Long) { responseCost = ms }
    fun setResponseBodySize(bytes: Long) { recvSize = bytes }
    fun setTotalTime(ms: Long) { callCost = ms }
}
