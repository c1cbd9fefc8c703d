/*
 * Wraps an InputStream, counts the bytes read or skipped through it, and tells a NetMetricListener
 * when the body starts and when it ends. attachListener stores the listener and fires
 * onResponseStart through inStart. The read and skip methods add to byteCount on success and
 * signal completion at end of stream. Completion is also signalled by close, and failure by any
 * IOException. The shared ended flag lets only the first of inEnd and inErr report, so the
 * listener gets one completion or one error, never both.
 */
package app.http.metric

import java.io.IOException
import java.io.InputStream

/**
 * 计算接收数据大小的输入流
 */
class CountingInputStream(
    @JvmField val orig: InputStream
) : InputStream() {
    /**
     * Sum of the byte counts returned by reads plus bytes skipped; it is not rewound by reset, so
     * bytes re-read after a reset are counted again.
     */
    @JvmField
    var byteCount: Long = 0

    /**
     * Keeps onResponseStart to at most one call per stream.
     */
    @JvmField
    var started = false

    /**
     * Set by whichever of inEnd or inErr runs first; after that both return without reporting.
     */
    @JvmField
    var ended = false

    @JvmField
    var countingListener: NetMetricListener? = null

    @Throws(IOException::class)
    override fun available(): Int = orig.available()

    @Throws(IOException::class)
    override fun close() {
        // Reports the count so far before closing orig; if end of stream was already reported,
        // close adds no second report.
        inEnd()
        orig.close()
    }

    fun inStart() {
        if (started) return
        started = true
        countingListener?.onResponseStart()
    }

    /**
     * In this class only attachListener calls inStart, so onResponseStart fires at attach time;
     * attaching again fires nothing because started is already true.
     */
    fun attachListener(listener: NetMetricListener?) {
        countingListener = listener
        inStart()
    }

    fun inEnd() {
        if (ended) return
        ended = true
        countingListener?.onReceiveComplete(byteCount)
    }

    fun inErr(e: Exception) {
        if (ended) return
        ended = true
        countingListener?.onReceiveError(byteCount, e)
    }

    override fun mark(readlimit: Int) {
        if (!markSupported()) return
        orig.mark(readlimit)
    }

    override fun markSupported(): Boolean = orig.markSupported()

    @Throws(IOException::class)
    override fun read(): Int {
        try {
            val readResult = orig.read()
            if (readResult >= 0) {
                byteCount++
            } else {
                // A -1 result means end of stream, which triggers the single completion report.
                inEnd()
            }
            return readResult
        } catch (e: IOException) {
            // The error is reported with the partial count and then rethrown, so the caller still
            // sees the failure.
            inErr(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun reset() {
        if (!markSupported()) return
        orig.reset()
    }

    @Throws(IOException::class)
    override fun skip(byteCount: Long): Long {
        try {
            val skipCount = orig.skip(byteCount)
            // A result of 0 or less is treated as end of stream, so skip(0) on an open stream also
            // ends reporting.
            if (skipCount > 0) {
                this.byteCount += skipCount
            } else {
                inEnd()
            }
            return skipCount
        } catch (e: IOException) {
            inErr(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun read(buf: ByteArray): Int {
        try {
            val readResult = orig.read(buf)
            if (readResult >= 0) {
                byteCount += readResult
            } else {
                inEnd()
            }
            return readResult
        } catch (e: IOException) {
            inErr(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun read(buf: ByteArray, off: Int, cnt: Int): Int {
        try {
            val readResult = orig.read(buf, off, cnt)
            // Adds the number actually read, not cnt: asking for 8192 and getting 100 adds 100,
            // and a 0 result from cnt 0 adds nothing and does not end the stream.
            if (readResult >= 0) {
                byteCount += readResult
            } else {
                inEnd()
            }
            return readResult
        } catch (e: IOException) {
            inErr(e)
            throw e
        }
    }
}
