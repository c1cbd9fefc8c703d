package app.http.metric

/**
 * Hears the byte counts of a metered connection's body streams. The counting streams call the
 * send and receive events; a connection that keeps the size events gets them from these.
 */
interface NetMetricListener {
    fun onSendStart() {}

    fun onSendComplete(byteCount: Long) = onSendSize(byteCount)

    fun onSendError(partial: Long, e: Exception)

    fun onResponseStart() = onStart()

    fun onReceiveComplete(byteCount: Long) = onRecvSize(byteCount)

    fun onReceiveError(partial: Long, e: Exception) = onRecvError(partial, e)

    fun onSendSize(len: Long) {}

    fun onRecvSize(len: Long) {}

    fun onRecvError(len: Long, exception: Exception) {}

    fun onStart() {}

    fun onFinish() {}
}
