/*
 * Builds one signed HTTP request for the upload service. It collects host, path, method, headers,
 * query parameters and file details, then hands the URL and header map to the transport through
 * IRequest. The setters return the same instance so calls can be chained, and most of them write
 * into the shared headers map, which getHeaderMap exposes directly. Query parameters are kept
 * sorted by key, so the URL always lists them in a fixed order. applySignature should come after
 * every other change, because it stores the signer's output once as the Authorization header.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.basetool.ntp.NtpDelegate
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.sign.SignGenerator
import com.zentezo.component.quasafen.upload.sign.SignService
import com.zentezo.component.quasafen.upload.transport.IRequest
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.SortedSet
import java.util.TimeZone
import java.util.TreeMap
import java.util.TreeSet

class UploadRequest(
    method: IRequest.Method?,
    host: String?,
    path: String?,
    signer: SignGenerator?,
) : IRequest {

    companion object {
        private val TAG = getModuleName() + ".UploadRequest"
    }

    internal lateinit var appId: String

    internal var remoteDir: String? = null

    // Host地址
    private var host: String? = null

    // 请求接口的相对路径
    internal var path: String? = null

    internal var method: IRequest.Method? = null

    // 文件信息
    internal var fileInfo: FileInfo? = null

    internal var voucher: SessionVoucher? = null

    // 重试次数
    internal var retryCount: Int = 0

    internal var contentType: String? = null

    internal var contentLength: Long = 0

    /**
     * Sorted by key, so appending "b=2&a=1" comes back out as "a=1&b=2"; a repeated key keeps its
     * last value.
     */
    private val queryParams = TreeMap<String, String>()
    /**
     * Keeps insertion order, and replacing an existing key does not move it, so the default
     * headers stay first.
     */
    internal val headers: MutableMap<String, String> = LinkedHashMap()
    /**
     * Sorted and free of duplicates; names added later through addSignedHeader are stored as
     * given, not lowercased.
     */
    internal val signedHeaders: SortedSet<String> = TreeSet()
    /**
     * Taken once from NtpDelegate at construction, so X-Amz-Date and every formatDate call on this
     * object use the same instant.
     */
    private var date = Date(NtpDelegate.getCurrentTime())
    private var signer: SignGenerator? = null

    /**
     * Passes the service as the signer; method, host and path stay null until their setters run.
     */
    constructor(service: SignService) : this(
        null,
        null,
        null,
        service
    )

    // 标准的`header`签名字段
    init {
        // Reads the property, which is still null here because the constructor arguments are
        // assigned at the end of this block, so Host starts empty and only setHost fills it.
        headers["Host"] = this.host ?: ""
        headers["Content-Length"] = "0"
        headers["Content-Type"] = "text/html; charset=UTF-8"
        headers["x-amz-content-sha256"] = "UNSIGNED-PAYLOAD"
        headers["x-flow-source"] = "QuasaFen-Upload"
        // Uses the fixed construction instant in UTC, in the basic form with a literal T and Z.
        headers["X-Amz-Date"] = formatDate("yyyyMMdd'T'HHmmss'Z'")
        signedHeaders.add("host")
        signedHeaders.add("content-type")
        signedHeaders.add("content-length")
        signedHeaders.add("x-amz-content-sha256")
        signedHeaders.add("x-amz-date")
        this.method = method
        this.host = host
        this.path = path
        this.signer = signer
    }

    fun getContentType(): String? = contentType

    /**
     * Changes only the field; the Content-Length header is set separately by
     * setContentLengthHeader, and the two are not kept in step.
     */
    fun setContentLength(contentLength: Long): UploadRequest {
        this.contentLength = contentLength
        return this
    }

    fun getContentLength(): Long = contentLength

    fun setRetryCount(retryCount: Int): UploadRequest {
        this.retryCount = retryCount
        return this
    }

    fun getRetryCount(): Int = retryCount

    fun setFileInfo(fileInfo: FileInfo): UploadRequest {
        BlockTracer2.enter(20393)
        this.fileInfo = fileInfo
        this.contentType = fileInfo.contentType
        this.headers["Content-Type"] = fileInfo.contentType
        BlockTracer2.exit(20393)
        return this
    }

    fun setPath(path: String): UploadRequest {
        BlockTracer2.enter(20392)
        this.path = path
        BlockTracer2.exit(20392)
        return this
    }

    fun setMethod(method: IRequest.Method): UploadRequest{
        BlockTracer2.enter(20390)
        this.method = method
        BlockTracer2.exit(20390)
        return this
    }

    fun setContentLengthHeader(contentLength: Long): UploadRequest {
        BlockTracer2.enter(20395)
        this.headers["Content-Length"] = contentLength.toString()
        BlockTracer2.exit(20395)
        return this
    }

    fun setContentType(contentType: String): UploadRequest {
        BlockTracer2.enter(20394)
        this.headers["Content-Type"] = contentType
        this.contentType = contentType
        BlockTracer2.exit(20394)
        return this
    }

    fun setHost(host: String): UploadRequest {
        BlockTracer2.enter(20391)
        this.host = host
        if (host.contains("://")) {
            this.headers["Host"] = host.split("://")[1]
        } else {
            this.headers["Host"] = host
        }
        BlockTracer2.exit(20391)
        return this
    }

    fun setVoucher(voucher: SessionVoucher): UploadRequest {
        BlockTracer2.enter(20405)
        this.voucher = voucher
        BlockTracer2.exit(20405)
        return this
    }

    /**
     * Matches names ignoring case and returns the first hit in insertion order; a null name
     * matches no key and gives null.
     */
    fun getHeader(headerName: String?): String? {
        BlockTracer2.enter(20409)
        headers.forEach {
            var key = it.key
            var value = it.value
            if (key.equals(headerName, true)) {
                BlockTracer2.exit(20409)
                return value
            }
        }
        BlockTracer2.exit(20409)
        return null
    }

    fun getFileInfo(): FileInfo? {
        return this.fileInfo
    }

    fun getHeaders(): Map<String, String> = headers

    fun getRemoteDir(): String? = remoteDir

    fun applySignature() {
        BlockTracer2.enter(20411)
        // Without a signer the header is set to an empty string rather than removed; calling again
        // replaces the earlier value.
        headers["Authorization"] = this.signer?.sign(this) ?: ""
        BlockTracer2.exit(20411)
    }

    fun getPath(): String? = path

    override fun getUrl(): String {
        BlockTracer2.enter(20412)
        var url: String = "$host$path"
        if (!url.startsWith("http")) {
            url = "https://$url"
        }
        if (queryParams.isNotEmpty()) {
            url = "$url?${buildQueryString()}"
        }
        BlockTracer2.exit(20412)
        return url
    }

    override fun getHeaderMap(): Map<String, String> = headers

    /**
     * Walks the sorted map and form-encodes key and value, so a space becomes "+": {b="x y",
     * a="1"} gives "a=1&b=x+y", and an empty map gives "".
     */
    fun buildQueryString(): String {
        BlockTracer2.enter(20410)
        var sb = StringBuilder()
        queryParams.forEach {
            if (sb.isNotEmpty()) {
                sb.append("&")
            }
            try {
                sb.append(URLEncoder.encode(it.key, "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(it.value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                QuasaFenLogger.logError(TAG, "getQueryParamsAsString() Exception: ${e.message}")
            }
        }
        var str = sb.toString()
        BlockTracer2.exit(20410)
        return str
    }

    fun getMethod(): IRequest.Method? = method

    override fun addSignedHeader(header: String) {
        BlockTracer2.enter(20388)
        signedHeaders.add(header)
        BlockTracer2.exit(20388)
    }

    fun getSignedHeaders() = signedHeaders

    /**
     * Formats the stored instant in UTC with the US locale, so the digits don't depend on the
     * device's zone or locale.
     */
    fun formatDate(pattern: String?): String {
        BlockTracer2.enter(20389)
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        var str = format.format(date)
        BlockTracer2.exit(20389)
        return str
    }

    /**
     * Splits on "&" and skips blank pieces. A piece with no "=" or starting with "=" becomes a
     * trimmed key with an empty value; otherwise the key is kept untrimmed and undecoded. Example:
     * "a=1&b=x%20y&c" stores a="1", b="x y" and c="". A failing piece is logged and the remaining
     * pieces are still processed.
     */
    fun appendQueryParams(queryParams: String): UploadRequest {
        BlockTracer2.enter(20401)
        if (queryParams.isNotEmpty()) {
            val kvPairs = queryParams.split("&").toTypedArray()
            for (kv in kvPairs) {
                if (kv.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        // Not in `key=value` format
                        val index = kv.indexOf("=")
                        if (index <= 0) {
                            this.queryParams[kv.trim { it <= ' ' }] = ""
                            continue
                        }
                        val key = kv.substring(0, index)
                        var `val` = ""
                        if (index != kv.length - 1) {
                            `val` = kv.substring(index + 1)
                        }
                        // `val` 需要 URL 解码
                        if (`val`.contains("%")) {
                            // Decoding also turns "+" into a space, but only on this path, so
                            // "a+b" is stored unchanged while "a+b%21" becomes "a b!".
                            `val` =
                                URLDecoder.decode(`val`.trim { it <= ' ' }, "UTF-8")
                        }
                        this.queryParams[key] = `val`
                    } catch (e: UnsupportedEncodingException) {
                        QuasaFenLogger.logError(
                            TAG,
                            "appendQueryParams() Exception: ${e.message}"
                        )
                    }
                }
            }
        }
        BlockTracer2.exit(20401)
        return this
    }

    /**
     * appId is lateinit, so this throws UninitializedPropertyAccessException until setAppId or
     * withAppId has run.
     */
    fun getAppId(): String {
        BlockTracer2.enter(20382)
        var appId = this.appId
        BlockTracer2.exit(20382)
        return appId
    }

    fun setRemoteDir(remoteDir: String?): UploadRequest {
        this.remoteDir = remoteDir
        return this
    }

    fun getVoucher(): SessionVoucher? = this.voucher

    fun setAppId(appId: String) {
        BlockTracer2.enter(20383)
        this.appId = appId
        BlockTracer2.exit(20383)
    }

    fun withAppId(appId: String): UploadRequest {
        BlockTracer2.enter(20407)
        setAppId(appId)
        BlockTracer2.exit(20407)
        return this
    }

    /**
     * The URL already carries the query string, so params repeats it.
     */
    override fun toString(): String {
        BlockTracer2.enter(20413)
        var str = "{url:${getUrl()}, headers:${getHeaderMap()}, params:${buildQueryString()}}"
        BlockTracer2.exit(20413)
        return str
    }

    /**
     * contentType stays null until setContentType or setFileInfo runs, so this returns the
     * octet-stream default even while the header still holds the text/html default.
     */
    override fun getContentTypeOrDefault(): String {
        return contentType ?: "application/octet-stream;charset=UTF-8"
    }
}
