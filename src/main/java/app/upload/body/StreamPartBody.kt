/*
 * Streams one part of a larger upload. It skips offset bytes of the input stream, then writes up
 * to partSize bytes into a sink in chunks, reporting progress after each chunk. computeChunkSize
 * picks a chunk length between 5 KB and 40 KB, or the whole part if it is small. readBytes reads
 * that much into a reused buffer bounded by totalSize, and writeTo drives the loop. The input
 * stream is closed at the end of writeTo whatever the outcome, and exceptions are logged rather
 * than rethrown.
 */
package app.upload.body

import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.transport.ProgressListener
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import java.io.InputStream
import okhttp3.MediaType
import okio.BufferedSink

/**
 * 从输入流中按分片读取数据并写入 sink 的上传体
 */
class StreamPartBody() {

    private val TAG = getModuleName() + ".ProgressMultipartRequestBody"

    // 最小分块大小：5KB
    private val minChunkSize = 1024L * 5

    // 最大分块大小：40KB
    private val maxChunkSize = 1024L * 40

    /**
     * Reused between reads and reallocated only when the requested length changes. Because
     * readBytes may return this array itself, a returned chunk's contents hold only until the next
     * read.
     */
    var buffer: ByteArray = byteArrayOf()
        set(value) {
            BlockTracer2.enter(24364)
            field = value
            BlockTracer2.exit(24364)
        }

    var inputStream: InputStream? = null
    var totalSize: Long = 0L
    var offset: Long = 0L
    var partSize: Long = 0L
    var contentType: MediaType? = null
    var progressListener: ProgressListener? = null

    constructor(
        inputStream: InputStream,
        totalSize: Long,
        offset: Long,
        partSize: Long,
        contentType: MediaType?,
        progressListener: ProgressListener?
    ) : this() {
        this.inputStream = inputStream
        this.totalSize = totalSize
        this.offset = offset
        this.partSize = partSize
        this.contentType = contentType
        this.progressListener = progressListener
    }

    /**
     * 计算实际分块大小（根据最大值）
     * @param offset 当前块在文件中的起始位置
     */
    private fun computeChunkSize(offset: Long): Long {
        // 1. 根据策略计算原始分块大小
        val initialChunkSize = when {
            // A partSize of 100 KB gives 10 KB chunks, 30 KB gives 5 KB (its tenth, 3 KB, is below
            // the floor), 1 MB gives 40 KB (the ceiling), and 4 KB is sent as one 4 KB chunk.
            partSize <= minChunkSize -> partSize // 小文件不分块
            partSize / 10 <= minChunkSize -> minChunkSize // 中等文件用最小块
            partSize / 10 > maxChunkSize -> maxChunkSize // 大文件用最大块
            else -> partSize / 10 // 推荐分块
        }
        // 2. 计算剩余空间（避免越界读取）
        val end = this.offset + partSize;
        // Clips the chunk to what remains of the part. With this.offset 0, partSize 12 KB and a
        // current offset of 10 KB, the 5 KB chunk becomes maxLen = 2 KB.
        val maxLen = end - offset
        val actualSize = if (initialChunkSize > maxLen) maxLen else initialChunkSize

        // 3. 返回实际读取大小（不小于 0）
        return if (actualSize < 0) 0 else actualSize
    }


    /**
     * 读取固定大小分片
     */
    private fun readChunk(offset: Long, chunkSize: Int): ByteArray? {
        BlockTracer2.enter(24366)
        val bytes = readBytes(offset, chunkSize)
        BlockTracer2.exit(24366)
        return bytes
    }

    private fun readBytes(offset: Long, length: Int): ByteArray? {
        BlockTracer2.enter(24367)
        // This offset is a position in the whole stream, so reads stop at totalSize even if the
        // part would extend past it.
        if (offset >= totalSize) {
            BlockTracer2.exit(24367)
            return null
        }
        // 计算实际可读字节数
        val actualLength = if (offset + length > totalSize) {
            (totalSize - offset).toInt()
        } else {
            length
        }
        if (actualLength <= 0) {
            BlockTracer2.exit(24367)
            return null
        }
        // 从输入流读取数据
        val bytesRead = inputStream?.let { input ->
            if (buffer.size != actualLength) {
                buffer = ByteArray(actualLength) // 调整缓冲区
            }
            // A single read may return fewer bytes than asked. The shortfall isn't retried here;
            // writeTo just advances by what arrived and loops again.
            input.read(buffer, 0, actualLength)
        } ?: -1

        return when {
            // A short read returns a trimmed copy, and a full read returns the shared buffer
            // without copying. Zero, -1 or a missing stream give null.
            bytesRead > 0 && bytesRead < actualLength -> buffer.copyOf(bytesRead)
            bytesRead > 0 -> buffer
            else -> null
        }.also {
            BlockTracer2.exit(24367)
        }
    }

    fun writeTo(sink: BufferedSink) {
        BlockTracer2.enter(24365)
        try {
            QuasaFenLogger.logDebug(
                TAG,
                "writeTo() totalSize=${this.totalSize}, offset=${this.offset}, partSize=${this.partSize},this=$this"
            )

            var offsetCount = offset
            if (offsetCount != 0L) {
                // skip may skip fewer bytes than asked, or none. When it returns 0, a single
                // read() advances one byte, and end of stream stops the skipping.
                var toSkip = offsetCount
                val input = inputStream
                while (input != null && toSkip > 0) {
                    val skipped = input.skip(toSkip)
                    if (skipped > 0) toSkip -= skipped
                    else if (input.read() >= 0) toSkip--
                    else break
                }
            }

            var uploadSize = 0L
            // Both bounds track the same progress, since offsetCount starts at offset and grows by
            // the same amount as uploadSize.
            while (offsetCount < offset + partSize && uploadSize < partSize) {
                // 动态计算实际分块大小（根据最大值）
                val actualChunkSize = computeChunkSize(offsetCount)
                // 读取分块数据
                val chunk = readChunk(offsetCount, actualChunkSize.toInt()) ?: ByteArray(0)
                // 计算实际写入的长度 (实际需要上传的大小) 分片大小-已上传的大小=剩余大小
                val actualLength = if (uploadSize + chunk.size > partSize) {
                    partSize - uploadSize
                } else {
                    chunk.size.toLong()
                }
                // 如果没有数据可写，则中断
                if (actualLength <= 0) {
                    break
                }
                // 写入数据
                sink.write(chunk, 0, actualLength.toInt())
                // 更新偏移量和长度
                offsetCount += actualLength
                uploadSize += actualLength
                // 回调进度
                progressListener?.onProgress(uploadSize, totalSize)

                if (uploadSize >= partSize - 10) { // 接近结束时
                    QuasaFenLogger.logDebug(
                        TAG,
                        "writeTo() 接近完成: uploadSize=${uploadSize}字节, partSize=$partSize, actualLen=${actualLength}字节"
                    )
                }
            }

            // 验证写入完整性
            if (uploadSize < partSize) {
                QuasaFenLogger.logWarn(
                    TAG,
                    "writeTo() 传输不完整: uploadSize=${uploadSize}字节, partSize=${partSize}字节"
                )
            }

            // 刷新 sink
            sink.flush()
        } catch (e: Exception) {
            QuasaFenLogger.logError(TAG, "writeTo() Error: ${e.message}" )
        } finally {
            try {
                // Closes the caller's stream on every path, including after an exception.
                inputStream?.close()
            } catch (e: Exception) {
                QuasaFenLogger.logError(TAG, "close error:${e.message}")
            }
            BlockTracer2.exit(24365)
        }
    }
}
