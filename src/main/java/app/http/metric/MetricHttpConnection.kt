/*
 * Wraps an HttpURLConnection so that every call goes to the wrapped connection while a
 * NetWorkMetric collects the request method, HTTP code, content type, flow source, byte counts,
 * timings and error text. Body streams are wrapped in CountingInputStream or CountingOutputStream,
 * which report back through this class's NetMetricListener callbacks; those callbacks and every
 * caught IOException end in reportMetric. The request header size is held in headerSize from
 * measureRequestHeaders until the next report, where it is added to the send size once and then
 * reset. Until onStart runs, requestStartTime stays zero and no response cost is recorded.
 */
package app.http.metric

import android.os.SystemClock
import com.zentezo.component.tekiapm.http.NetWorkMetric
import logging.TekiLogger
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.security.Permission

class MetricHttpConnection(
    private val connection: HttpURLConnection,
    private val metric: NetWorkMetric
) : HttpURLConnection(connection.url), NetMetricListener {

    /**
     * Set by onStart from elapsedRealtime; zero means no start was seen, so reportMetric skips the
     * response cost.
     */
    private var requestStartTime: Long = 0
    /**
     * Estimated request header bytes, written by measureRequestHeaders and cleared by
     * reportMetric, so a later report adds nothing unless the headers are measured again.
     */
    private var headerSize = 0

    init {
        // Every wrapper marks its metric as plain HTTP.
        metric.setHttps(false)
    }

    override fun addRequestProperty(field: String?, newValue: String?) {
        connection.addRequestProperty(field, newValue)
        // Only an exact, case-sensitive match on the field name is copied into the metric; every
        // other property goes only to the wrapped connection.
        if ("x-flow-source" == field) {
            metric.setFlowSource(newValue)
        }
    }

    @Throws(IOException::class)
    override fun connect() {
        try {
            // measureRequestHeaders catches its own exceptions, so only failures from connect()
            // reach the catch below.
            measureRequestHeaders()
            connection.connect()
        } catch (e: IOException) {
            // The error is reported at once and then rethrown, so the caller still gets the
            // original exception.
            recordError(e)
            throw e
        }
    }

    override fun disconnect() {
        // The metric is reported before the wrapped connection is closed, even when a stream
        // callback has already sent a report.
        reportMetric()
        connection.disconnect()
    }

    override fun getAllowUserInteraction(): Boolean {
        return connection.allowUserInteraction
    }

    override fun getConnectTimeout(): Int {
        return connection.connectTimeout
    }

    @Throws(IOException::class)
    override fun getContent(): Any {
        val content: Any
        try {
            // Reading responseCode can itself send the request; a failure there is reported like a
            // failure to read the content.
            metric.setHttpCode(connection.responseCode)
            content = connection.content
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
        val length: Long = connection.contentLength.toLong()
        // contentLength is -1 when unknown, and then no size is set and no report is sent here;
        // for 512 the received size becomes 512, without header bytes, and the metric is reported.
        if (length >= 0) {
            metric.setRecSize(length)
            reportMetric()
        }
        return content
    }

    @Throws(IOException::class)
    override fun getContent(types: Array<Class<*>>): Any {
        val content: Any
        try {
            metric.setHttpCode(connection.responseCode)
            content = connection.getContent(types)
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
        // Unlike getContent(), this overload only records the method and sends no report.
        recordMethod()
        return content
    }

    override fun getContentEncoding(): String? {
        val contentEncoding: String? = connection.contentEncoding
        // Each response-header getter reads from the wrapped connection first and then records the
        // request method, without sending a report.
        recordMethod()
        return contentEncoding
    }

    override fun getContentLength(): Int {
        val contentLength: Int = connection.contentLength
        recordMethod()
        return contentLength
    }

    override fun getContentType(): String? {
        val contentType: String? = connection.contentType
        recordMethod()
        return contentType
    }

    override fun getDate(): Long {
        val date: Long = connection.date
        recordMethod()
        return date
    }

    override fun getDefaultUseCaches(): Boolean {
        return connection.defaultUseCaches
    }

    override fun getDoInput(): Boolean {
        return connection.doInput
    }

    override fun getDoOutput(): Boolean {
        return connection.doOutput
    }

    override fun getErrorStream(): InputStream? {
        // The listener reports the error stream's bytes through onRecvSize. Any failure falls
        // back to the raw stream, which may be null.
        return try {
            metric.setHttpCode(connection.responseCode)
            CountingInputStream(connection.errorStream).also { stream ->
                stream.attachListener(this)
            }
        } catch (e: Exception) {
            // Any exception type is caught here, and no error message is set on the metric, so the
            // raw stream goes back uncounted.
            connection.errorStream
        }
    }

    override fun getExpiration(): Long {
        val expiration: Long = connection.expiration
        recordMethod()
        return expiration
    }

    override fun getHeaderField(pos: Int): String? {
        val headerField: String? = connection.getHeaderField(pos)
        recordMethod()
        return headerField
    }

    override fun getHeaderField(key: String?): String? {
        val headerField: String? = connection.getHeaderField(key)
        recordMethod()
        return headerField
    }

    override fun getHeaderFieldDate(field: String?, defaultValue: Long): Long {
        val headerFieldDate: Long = connection.getHeaderFieldDate(field, defaultValue)
        recordMethod()
        return headerFieldDate
    }

    override fun getHeaderFieldInt(field: String?, defaultValue: Int): Int {
        val headerFieldInt: Int = connection.getHeaderFieldInt(field, defaultValue)
        recordMethod()
        return headerFieldInt
    }

    override fun getHeaderFieldKey(posn: Int): String? {
        val headerFieldKey: String? = connection.getHeaderFieldKey(posn)
        recordMethod()
        return headerFieldKey
    }

    override fun getHeaderFields(): Map<String, List<String>>? {
        val headerFields = connection.headerFields
        recordMethod()
        return headerFields
    }

    override fun getIfModifiedSince(): Long {
        val ifModifiedSince: Long = connection.ifModifiedSince
        recordMethod()
        return ifModifiedSince
    }

    override fun getInputStream(): InputStream? {
        return try {
            // Reading the response can connect implicitly, so request headers are measured first.
            measureRequestHeaders()
            // Method, HTTP code and content type are stored before the body stream is opened; the
            // body's size arrives later through the listener callbacks.
            recordMethod()
            metric.setHttpCode(connection.responseCode)
            metric.setContentType(connection.contentType)
            // attachListener registers this wrapper, so bytes read come back through onRecvSize or
            // onRecvError below.
            CountingInputStream(connection.inputStream).also { stream ->
                stream.attachListener(this)
            }
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
    }

    override fun getInstanceFollowRedirects(): Boolean {
        return connection.instanceFollowRedirects
    }

    override fun getLastModified(): Long {
        val lastModified: Long = connection.lastModified
        recordMethod()
        return lastModified
    }

    @Throws(IOException::class)
    override fun getOutputStream(): OutputStream {
        return try {
            // Headers are measured before the output stream is requested; body bytes written then
            // come back through onSendSize or onSendError.
            measureRequestHeaders()
            val outputStream: OutputStream = connection.outputStream
            val countingOutputStream = CountingOutputStream(outputStream)
            countingOutputStream.attachListener(this@MetricHttpConnection)
            countingOutputStream
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun getPermission(): Permission? {
        return connection.permission
    }

    override fun getReadTimeout(): Int {
        return connection.readTimeout
    }

    override fun getRequestMethod(): String? {
        return connection.requestMethod
    }

    override fun getRequestProperties(): Map<String, List<String>>? {
        return connection.requestProperties
    }

    override fun getRequestProperty(field: String?): String? {
        return connection.getRequestProperty(field)
    }

    @Throws(IOException::class)
    override fun getResponseCode(): Int {
        var responseCode: Int
        try {
            // Measuring again overwrites headerSize instead of adding to it, so repeated calls
            // before a report still count the headers once.
            measureRequestHeaders()
            responseCode = connection.responseCode
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
        recordMethod()
        return responseCode
    }

    @Throws(IOException::class)
    override fun getResponseMessage(): String {
        val responseMessage: String
        try {
            // Unlike getResponseCode, no header measurement happens here.
            responseMessage = connection.responseMessage
        } catch (e: IOException) {
            recordError(e)
            throw e
        }
        recordMethod()
        return responseMessage
    }

    override fun getURL(): URL? {
        return connection.url
    }

    override fun getUseCaches(): Boolean {
        return connection.useCaches
    }

    /**
     * Sums the request properties through HttpHeaderSizes.calculator; for 300 measured bytes
     * headerSize becomes 450. On any exception a warning is logged and headerSize keeps its
     * previous value.
     */
    private fun measureRequestHeaders() {
        try {
            // measured request headers plus a fixed 150 byte allowance
            headerSize =
                HttpHeaderSizes.calculator.calculateHeaderSize(connection.requestProperties) + 150
        } catch (e: Exception) {
            TekiLogger.warn("apm.AopHttpURLConnection", "getReqHeaderSize() try catch Msg: $e")
        }
    }

    /**
     * Returns the response header size, or 0 when the calculation throws; it is recomputed on each
     * receive callback.
     */
    private fun measureResponseHeaders(): Int {
        var headerSize = 0
        try {
            headerSize = HttpHeaderSizes.calculator.calculateHeaderSize(connection.headerFields)
        } catch (e: Exception) {
            TekiLogger.warn("apm.AopHttpURLConnection", "getRespHeaderSize() try catch Msg: $e")
        }
        return headerSize
    }

    /**
     * Stores the exception text and reports at once; every caller rethrows the exception
     * afterwards.
     */
    private fun recordError(e: Exception) {
        metric.setErrMsg(e.toString())
        reportMetric()
    }

    /**
     * requestMethod resolves to the overridden getRequestMethod, so the wrapped connection's
     * method is used; when that is null, POST is assumed if doOutput is set, else GET.
     */
    private fun recordMethod() {
        var method = requestMethod
        if (null == method) {
            method = if (doOutput) "POST" else "GET"
        }
        metric.setMethod(method)
    }

    override fun setAllowUserInteraction(allowuserinteraction: Boolean) {
        connection.allowUserInteraction = allowuserinteraction
    }

    override fun setChunkedStreamingMode(chunkLength: Int) {
        connection.setChunkedStreamingMode(chunkLength)
    }

    override fun setConnectTimeout(timeoutMillis: Int) {
        connection.connectTimeout = timeoutMillis
    }

    override fun setDefaultUseCaches(defaultusecaches: Boolean) {
        connection.defaultUseCaches = defaultusecaches
    }

    override fun setDoInput(doinput: Boolean) {
        connection.doInput = doinput
    }

    override fun setDoOutput(dooutput: Boolean) {
        connection.doOutput = dooutput
    }

    override fun setFixedLengthStreamingMode(contentLength: Int) {
        connection.setFixedLengthStreamingMode(contentLength)
    }

    override fun setIfModifiedSince(ifmodifiedsince: Long) {
        connection.ifModifiedSince = ifmodifiedsince
    }

    override fun setInstanceFollowRedirects(followRedirects: Boolean) {
        connection.instanceFollowRedirects = followRedirects
    }

    override fun setReadTimeout(timeoutMillis: Int) {
        connection.readTimeout = timeoutMillis
    }

    @Throws(ProtocolException::class)
    override fun setRequestMethod(method: String?) {
        // A null method is ignored, and neither the metric nor the connection changes.
        method ?: return
        try {
            // The metric takes the method before the connection validates it, so a rejected method
            // is still stored next to the error message.
            metric.setMethod(method)
            connection.requestMethod = method
        } catch (e: ProtocolException) {
            recordError(e)
            throw e
        }
    }

    override fun setRequestProperty(field: String?, newValue: String?) {
        connection.setRequestProperty(field, newValue)
        if ("x-flow-source" == field) {
            metric.setFlowSource(newValue)
        }
    }

    override fun setUseCaches(usecaches: Boolean) {
        connection.useCaches = usecaches
    }

    override fun toString(): String {
        return connection.toString()
    }

    override fun usingProxy(): Boolean {
        return connection.usingProxy()
    }

    override fun onSendSize(len: Long) {
        // Only sets the size; no report is sent from here.
        metric.setSendSize(len)
    }

    override fun onSendError(len: Long, exception: Exception) {
        metric.setSendSize(len)
        metric.setErrMsg(exception.toString())
        reportMetric()
    }

    override fun onRecvSize(len: Long) {
        // Received size is body bytes plus response header bytes; 1000 body bytes with 200 header
        // bytes gives 1200.
        metric.setRecSize(len + measureResponseHeaders())
        reportMetric()
    }

    override fun onRecvError(len: Long, exception: Exception) {
        metric.setRecSize(len + measureResponseHeaders())
        metric.setErrMsg(exception.toString())
        reportMetric()
    }

    override fun onStart() {
        // Starts the response timer that reportMetric reads.
        requestStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Finishing does nothing; reports are driven by the size and error callbacks and by
     * disconnect.
     */
    override fun onFinish() {}


    /**
     * Response cost runs from onStart and call cost from metric.getCallStart(), and headerSize is
     * added to the send size and then zeroed so that a second report does not add it again. With a
     * start at 1000 ms and now at 1600 ms, respCost is 600; a send size of 2000 with headerSize
     * 450 becomes 2450.
     */
    private fun reportMetric() {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        if (requestStartTime > 0) {
            metric.setRespCost(currentTimeMillis - requestStartTime)
        }
        metric.setCallCost(currentTimeMillis - metric.getCallStart())
        metric.setSendSize(metric.getSendSize() + headerSize)
        headerSize = 0
        metric.doReport()
        metric.flowReport()
    }

}
