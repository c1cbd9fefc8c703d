/*
 * Wraps an HttpsURLConnection and passes nearly every call to actualConn. Along the way it fills
 * one NetWorkMetric with the method, HTTP code, content type, flow source, sent and received
 * sizes, timings and error text. connect, getOutputStream and getResponseCode first capture a
 * request-header size estimate. The streams it hands out are counting wrappers with this object as
 * their listener, so finishing or failing a body read or write drives reportNetMetric.
 * IOExceptions from the wrapped connection are recorded via reportNetError and rethrown. A report
 * can be sent more than once per request, for example when the input stream ends and disconnect is
 * called afterwards.
 */
package app.http.metric

import android.os.SystemClock
import com.zentezo.component.tekiapm.http.NetWorkMetric
import logging.TekiLogger
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ProtocolException
import java.net.URL
import java.security.Permission
import java.security.Principal
import java.security.cert.Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocketFactory

/**
 * HTTPS连接包装类
 *
 * 包装任何 [HttpsURLConnection]，在收发数据时累计字节数，
 * 并在响应完成或出错时向 [NetWorkMetric] 上报指标。
 */
class MetricHttpsConnection(
    @JvmField val actualConn: HttpsURLConnection,
    @JvmField val netWorkMetric: NetWorkMetric
) : HttpsURLConnection(actualConn.url), NetMetricListener {

    /**
     * Set by onResponseStart when an input or error stream is wrapped; while it is still 0,
     * reportNetMetric leaves respCost untouched.
     */
    @JvmField
    var reqStartTimeStamp: Long = 0L

    /**
     * Request-header estimate, which includes a fixed 150 addition; it is reset to 0 after each
     * report so later reports add no header bytes again.
     */
    @JvmField
    var reqHeaderSize: Int = 0

    init {
        netWorkMetric.isHttps = true
    }

    /**
     * Example: with callStart 1000, a stream attached at 1200 and a report at 1500, respCost is
     * 300 and callCost is 500.
     */
    fun reportNetMetric() {
        val respEndTime = SystemClock.elapsedRealtime()
        if (reqStartTimeStamp > 0L) {
            netWorkMetric.respCost = respEndTime - reqStartTimeStamp
        }
        netWorkMetric.callCost = respEndTime - netWorkMetric.callStart
        // Adds header bytes on top of whatever sendSize holds at report time, for example the body
        // count set by onSendComplete.
        netWorkMetric.sendSize += reqHeaderSize.toLong() // 请求头长度赛进发送包大小中
        reqHeaderSize = 0
        netWorkMetric.doReport()
        netWorkMetric.flowReport()
    }

    // ---- 上传相关方法 ----

    override fun getOutputStream(): OutputStream {
        return try {
            // Captured before actualConn.outputStream connects; once connected, reading
            // requestProperties throws IllegalStateException, which getReqHeaderSize catches and
            // logs, keeping the previous value.
            getReqHeaderSize()
            val realStream = actualConn.outputStream
            // The stream's init calls outStart before this listener is attached, so attaching it
            // delivers onSendStart.
            val counter = CountingOutputStream(realStream)
            counter.attachListener(this)
            counter
        } catch (ioException: IOException) {
            reportNetError(ioException)
            throw ioException
        }
    }

    override fun onSendStart() {}

    override fun onSendComplete(byteCount: Long) {
        // Replaces sendSize with the body count and sends no report itself; the report comes later
        // from the response side, an error or disconnect.
        netWorkMetric.sendSize = byteCount
    }

    override fun onSendError(partial: Long, e: Exception) {
        netWorkMetric.sendSize = partial
        netWorkMetric.setErrMsg(e.toString())
        // A failed upload is reported at once, with the bytes written before the failure.
        reportNetMetric()
    }

    // ---- 下载相关方法 ----

    override fun onResponseStart() {
        // Taken when the response stream is wrapped, after the response code has been fetched, so
        // respCost covers the time from stream attach to the report.
        reqStartTimeStamp = SystemClock.elapsedRealtime()
    }

    override fun getInputStream(): InputStream {
        return try {
            // Records method, status and content type before the body stream is opened; reading
            // responseCode sends the request if it has not been sent yet.
            recMethod(actualConn)
            netWorkMetric.httpCode = actualConn.responseCode
            netWorkMetric.setContentType(actualConn.contentType)
            val realInput = actualConn.inputStream
            val counter = CountingInputStream(realInput)
            counter.attachListener(this)
            counter
        } catch (ioException: IOException) {
            reportNetError(ioException)
            throw ioException
        }
    }

    override fun onReceiveComplete(byteCount: Long) {
        // Received size is body bytes plus response-header characters: 2048 body bytes and 300
        // header characters give 2348.
        netWorkMetric.recSize = byteCount + this.resSize
        reportNetMetric()
    }

    override fun onReceiveError(partial: Long, e: Exception) {
        netWorkMetric.recSize = partial + this.resSize
        netWorkMetric.setErrMsg(e.toString())
        reportNetMetric()
    }

    // ---- 常见方法重写 ----

    override fun addRequestProperty(field: String?, newValue: String?) {
        actualConn.addRequestProperty(field, newValue)
        // The match is exact and case-sensitive, so only the lowercase name "x-flow-source" sets
        // the flow source.
        if ("x-flow-source" == field) {
            netWorkMetric.flowSource = newValue
        }
    }

    override fun disconnect() {
        // Reports before delegating, so this can be a second report after a stream has already
        // ended.
        reportNetMetric()
        actualConn.disconnect()
    }

    override fun getAllowUserInteraction(): Boolean = actualConn.allowUserInteraction

    override fun getCipherSuite(): String? = actualConn.cipherSuite

    override fun getConnectTimeout(): Int = actualConn.connectTimeout

    @Throws(IOException::class)
    override fun getContent(): Any {
        val content: Any = try {
            netWorkMetric.httpCode = actualConn.responseCode
            actualConn.content
        } catch (ioException: IOException) {
            reportNetError(ioException)
            throw ioException
        }

        val contentLength = actualConn.contentLength
        // Reports only when the length is known; -1 means no size is recorded and no report is
        // sent here.
        if (contentLength >= 0) {
            netWorkMetric.recSize = contentLength.toLong()
            reportNetMetric()
        }
        return content
    }

    override fun getContentEncoding(): String? {
        val result = actualConn.contentEncoding
        // Each header getter records the request method after reading its value.
        recMethod()
        return result
    }

    override fun getContentLength(): Int {
        val result = actualConn.contentLength
        recMethod()
        return result
    }

    override fun getContentType(): String? {
        val result = actualConn.contentType
        recMethod()
        return result
    }

    override fun getDate(): Long {
        val result = actualConn.date
        recMethod()
        return result
    }

    override fun getDefaultUseCaches(): Boolean = actualConn.defaultUseCaches

    override fun getDoInput(): Boolean = actualConn.doInput

    override fun getDoOutput(): Boolean = actualConn.doOutput

    override fun getErrorStream(): InputStream? {
        return try {
            netWorkMetric.httpCode = actualConn.responseCode
            // If errorStream is null, the non-null constructor parameter throws, and the raw
            // (null) stream is returned instead. The listener reports bytes read from the
            // error stream.
            val counter = CountingInputStream(actualConn.errorStream)
            counter.attachListener(this)
            counter
        } catch (ex: Exception) {
            actualConn.errorStream
        }
    }

    override fun getExpiration(): Long {
        val result = actualConn.expiration
        recMethod()
        return result
    }

    override fun getHeaderField(field: String?): String? {
        val result = actualConn.getHeaderField(field)
        recMethod()
        return result
    }

    override fun getHeaderField(pos: Int): String? {
        val result = actualConn.getHeaderField(pos)
        recMethod()
        return result
    }

    override fun getHeaderFieldDate(field: String?, defaultValue: Long): Long {
        val result = actualConn.getHeaderFieldDate(field, defaultValue)
        recMethod()
        return result
    }

    override fun getHeaderFieldInt(field: String?, defaultValue: Int): Int {
        val result = actualConn.getHeaderFieldInt(field, defaultValue)
        recMethod()
        return result
    }

    override fun getHeaderFieldKey(pos: Int): String? {
        val result = actualConn.getHeaderFieldKey(pos)
        recMethod()
        return result
    }

    override fun getHeaderFields(): Map<String, List<String>>? {
        val result = actualConn.headerFields
        recMethod()
        return result
    }

    override fun getHostnameVerifier(): HostnameVerifier? = actualConn.hostnameVerifier

    override fun getIfModifiedSince(): Long {
        val result = actualConn.ifModifiedSince
        recMethod()
        return result
    }

    override fun getInstanceFollowRedirects(): Boolean = actualConn.instanceFollowRedirects

    override fun getLastModified(): Long {
        val result = actualConn.lastModified
        recMethod()
        return result
    }

    override fun getLocalCertificates(): Array<Certificate>? = actualConn.localCertificates

    override fun getLocalPrincipal(): Principal? = actualConn.localPrincipal

    override fun getPeerPrincipal(): Principal? = actualConn.peerPrincipal

    override fun getPermission(): Permission? = actualConn.permission

    override fun getReadTimeout(): Int = actualConn.readTimeout

    override fun getRequestMethod(): String? = actualConn.requestMethod

    override fun getRequestProperties(): Map<String, List<String>>? = actualConn.requestProperties

    override fun getRequestProperty(field: String?): String? = actualConn.getRequestProperty(field)

    @Throws(IOException::class)
    override fun getResponseCode(): Int {
        return try {
            // This method also captures the request-header estimate, because it can be the first
            // call that sends the request.
            getReqHeaderSize()
            val result = actualConn.responseCode
            recMethod()
            result
        } catch (ex: IOException) {
            reportNetError(ex)
            throw ex
        }
    }

    @Throws(IOException::class)
    override fun getResponseMessage(): String {
        return try {
            val result = actualConn.responseMessage
            recMethod()
            result
        } catch (ex: IOException) {
            reportNetError(ex)
            throw ex
        }
    }

    override fun getSSLSocketFactory(): SSLSocketFactory? = actualConn.sslSocketFactory

    /**
     * Only SSLPeerUnverifiedException is recorded and rethrown; other exceptions pass through
     * without a report.
     */
    override fun getServerCertificates(): Array<Certificate>? {
        try {
            return actualConn.serverCertificates
        } catch (ex: SSLPeerUnverifiedException) {
            reportNetError(ex)
            throw ex
        }
    }

    override fun getURL(): URL? = actualConn.url

    override fun getUseCaches(): Boolean = actualConn.useCaches

    override fun setAllowUserInteraction(newValue: Boolean) {
        actualConn.allowUserInteraction = newValue
    }

    override fun setChunkedStreamingMode(chunkLength: Int) {
        actualConn.setChunkedStreamingMode(chunkLength)
    }

    override fun setConnectTimeout(timeoutMillis: Int) {
        actualConn.connectTimeout = timeoutMillis
    }

    override fun setDefaultUseCaches(newValue: Boolean) {
        actualConn.defaultUseCaches = newValue
    }

    override fun setDoInput(newValue: Boolean) {
        actualConn.doInput = newValue
    }

    override fun setDoOutput(newValue: Boolean) {
        actualConn.doOutput = newValue
    }

    override fun setFixedLengthStreamingMode(contentLength: Int) {
        actualConn.setFixedLengthStreamingMode(contentLength)
    }

    override fun setHostnameVerifier(newVerifier: HostnameVerifier) {
        actualConn.hostnameVerifier = newVerifier
    }

    override fun setIfModifiedSince(newValue: Long) {
        actualConn.ifModifiedSince = newValue
    }

    override fun setInstanceFollowRedirects(followRedirects: Boolean) {
        actualConn.instanceFollowRedirects = followRedirects
    }

    override fun setReadTimeout(timeoutMillis: Int) {
        actualConn.readTimeout = timeoutMillis
    }

    @Throws(ProtocolException::class)
    override fun setRequestMethod(method: String?) {
        // A null method is ignored, and neither the metric nor the connection changes.
        if (method == null) {
            return
        }
        try {
            // The metric is set before delegating, so a method the connection rejects with
            // ProtocolException still appears in the error report.
            netWorkMetric.method = method
            actualConn.requestMethod = method
        } catch (ioException: ProtocolException) {
            reportNetError(ioException)
            throw ioException
        }
    }

    override fun setRequestProperty(field: String?, newValue: String?) {
        actualConn.setRequestProperty(field, newValue)
        if ("x-flow-source" == field) {
            netWorkMetric.flowSource = newValue
        }
    }

    override fun setSSLSocketFactory(sf: SSLSocketFactory) {
        actualConn.sslSocketFactory = sf
    }

    override fun setUseCaches(newValue: Boolean) {
        actualConn.useCaches = newValue
    }

    override fun toString(): String = actualConn.toString()

    override fun usingProxy(): Boolean = actualConn.usingProxy()

    @Throws(IOException::class)
    override fun getContent(types: Array<Class<*>>): Any {
        val result: Any = try {
            netWorkMetric.httpCode = actualConn.responseCode
            actualConn.getContent(types)
        } catch (ioException: IOException) {
            reportNetError(ioException)
            throw ioException
        }

        recMethod()
        return result
    }

    @Throws(IOException::class)
    override fun connect() {
        try {
            getReqHeaderSize()
            actualConn.connect()
        } catch (ioException: IOException) {
            reportNetError(ioException)
            throw ioException
        }
    }

    // ---- 辅助方法 ----

    fun getReqHeaderSize() {
        try {
            // The header character sum plus 150: a sum of 200 gives 350.
            this.reqHeaderSize = HttpHeaderSizes.calculateHeaderSize(actualConn.requestProperties) + 150
        } catch (ex: Exception) {
            TekiLogger.warn("apm.AopHttpsURLConnection", "getReqHeaderSize() try catch Msg: $ex")
        }
    }

    val resSize: Int
        get() = try {
            // Recomputed on every access from the current response headers; any failure is logged
            // and counts as 0.
            HttpHeaderSizes.calculateHeaderSize(actualConn.headerFields)
        } catch (ex: Exception) {
            TekiLogger.warn("apm.AopHttpsURLConnection", "getRespHeaderSize() try catch Msg: $ex")
            0
        }

    /**
     * Stores the exception text and sends a full report, including timings and any pending header
     * size.
     */
    fun reportNetError(e: Exception) {
        netWorkMetric.setErrMsg(e.toString())
        reportNetMetric()
    }

    fun recMethod(conn: HttpsURLConnection = actualConn) {
        // Uses this wrapper's requestMethod, which reads actualConn. Only when that is null does
        // it fall back to POST if doOutput is set, and GET otherwise.
        val method = requestMethod ?: if (doOutput) "POST" else "GET"
        netWorkMetric.method = method
    }
}
