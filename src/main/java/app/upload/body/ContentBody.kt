/*
 * Holds an upload payload as either an in-memory byte array or a file, reports its length and
 * media type, and streams it into an okio sink. The companion factory builds only the byte-array
 * form, from a String.
 */
package app.upload.body

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.File
import okhttp3.MediaType
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source

/**
 * 自定义请求体
 *
 * [contentType] 类型
 * [content] 待转换的[ByteArray]类型内容
 * [file] 待转换的[File]类型内容
 */
class ContentBody private constructor(
    private val contentType: MediaType?,
    private val content: ByteArray?,
    private val file: File?,
) {

    /**
     * 文件长度
     */
    fun contentLength(): Long {
        BlockTracer2.enter(24336)
        // Byte content takes priority over the file; with neither set, the length is 0.
        val result = if (content != null) {
            content.size.toLong()
        } else {
            file?.length() ?: 0L
        }
        BlockTracer2.exit(24336)
        return result
    }

    fun contentType(): MediaType? = contentType

    fun writeTo(sink: BufferedSink) {
        BlockTracer2.enter(24335)
        if (content != null) {
            sink.write(content)
        } else {
            // 待转换内容为file
            var source: Source? = null
            try {
                // The source is closed on both the success path and the failure path, and the
                // error is rethrown after closing.
                source = file!!.source()
                // 把Source中的内容写入sink中
                sink.writeAll(source)
            } catch (e: Throwable) {
                source?.closeQuietly()
                BlockTracer2.exit(24335)
                throw e
            }
            source?.closeQuietly()
        }
        BlockTracer2.exit(24335)
    }

    companion object Factory {
        val factory: Factory get() = this

        // 待转换内容为String
        fun create(contentType: MediaType?, content: String): ContentBody {
            BlockTracer2.enter(24324)
            // Encoded with Kotlin's default UTF-8 charset, so contentLength counts bytes, not
            // characters.
            val stringToBytes = content.toByteArray()
            return ContentBody(contentType, stringToBytes, null).also {
                BlockTracer2.exit(24324)
            }
        }
    }
}
