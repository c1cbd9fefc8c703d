/*
 * Wraps an OutputStream, counts the bytes written and reports start, completion or failure to a
 * NetMetricListener. The constructor marks the stream started, so attachListener sends onSendStart
 * at once. Each flush and close reports completion with the running total. A write clears ended,
 * so a flush, write, flush sequence reports twice. If orig.close throws, an error is reported
 * instead.
 */
package app.http.metric

import java.io.IOException
import java.io.OutputStream

/**
 * 计算发送数据大小的输出流
 */
class CountingOutputStream(
    @JvmField val orig: OutputStream
) : OutputStream() {
    @JvmField
    var byteCount: Long = 0

    @JvmField
    var started = false

    @JvmField
    var ended = false

    @JvmField
    var countingListener: NetMetricListener? = null

    init {
        // Runs before any listener can be attached. started is then true, so onSendStart is
        // delivered when a listener is attached.
        this.outStart()
    }

    @Throws(IOException::class)
    override fun close() {
        try {
            orig.close()
            outEnd()
        } catch (e: IOException) {
            outErr(e)
            throw e
        }
    }

    fun outStart() {
        if (started) return
        started = true
        countingListener?.onSendStart()
    }

    fun attachListener(listener: NetMetricListener?) {
        countingListener = listener
        // A null listener gets nothing, and no start event is replayed to a listener attached
        // later in any other way.
        if (started) listener?.onSendStart()
    }

    fun outEnd() {
        if (ended) return
        ended = true
        countingListener?.onSendComplete(byteCount)
    }

    fun outErr(e: Exception) {
        if (ended) return
        ended = true
        countingListener?.onSendError(byteCount, e)
    }

    @Throws(IOException::class)
    override fun flush() {
        orig.flush()
        // Completion follows the delegated flush; if orig.flush throws, the exception propagates
        // and no onSendError is sent.
        outEnd()
    }

    @Throws(IOException::class)
    override fun write(oneByte: Int) {
        // Clearing ended re-arms reporting, so the next flush or close reports the cumulative
        // byteCount again.
        ended = false
        orig.write(oneByte)
        byteCount++
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray) {
        ended = false
        orig.write(buffer)
        // Counted only after orig.write returns, so a write that throws adds nothing.
        byteCount += buffer.size.toLong()
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray, offset: Int, count: Int) {
        ended = false
        orig.write(buffer, offset, count)
        byteCount += count.toLong()
    }
}
