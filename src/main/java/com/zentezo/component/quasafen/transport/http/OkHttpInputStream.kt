/*
 * Wraps an OkHttp response body stream, forwarding each overridden InputStream call to it between
 * a BlockTracer2 enter and exit that share one id per method. Closing the wrapper also closes the
 * Response the stream came from.
 */
package com.zentezo.component.quasafen.transport.http

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.InputStream
import okhttp3.Response

/**
 * 包装 http input stream
 * 主要用于 close 方法关闭 response 绑定的连接
 */
class OkHttpInputStream(
    val okhttpInputStream: InputStream,
    val okhttpResponse: Response,
) : InputStream() {
    override fun available(): Int {
        BlockTracer2.enter(21581)
        val available = okhttpInputStream.available()
        BlockTracer2.exit(21581)
        return available
    }

    /**
     * The inner stream is closed first and then the Response, so callers need only close this
     * wrapper to release both.
     */
    override fun close() {
        BlockTracer2.enter(21582)
        okhttpInputStream.close()
        okhttpResponse.close()
        BlockTracer2.exit(21582)
    }

    override fun mark(readlimit: Int) {
        BlockTracer2.enter(21583)
        okhttpInputStream.mark(readlimit)
        BlockTracer2.exit(21583)
    }

    override fun markSupported(): Boolean {
        BlockTracer2.enter(21585)
        val markSupported = okhttpInputStream.markSupported()
        BlockTracer2.exit(21585)
        return markSupported
    }

    /**
     * Passes through the delegate's result unchanged: a byte from 0 to 255, or -1 at end of
     * stream.
     */
    override fun read(): Int {
        BlockTracer2.enter(21577)
        val read = okhttpInputStream.read()
        BlockTracer2.exit(21577)
        return read
    }

    /**
     * Works only if the delegate reports markSupported and mark was called earlier.
     */
    override fun reset() {
        BlockTracer2.enter(21584)
        okhttpInputStream.reset()
        BlockTracer2.exit(21584)
    }

    /**
     * The delegate may skip fewer than n bytes, and that actual count is returned.
     */
    override fun skip(n: Long): Long {
        BlockTracer2.enter(21580)
        val skip = okhttpInputStream.skip(n)
        BlockTracer2.exit(21580)
        return skip
    }

    override fun read(b: ByteArray): Int {
        BlockTracer2.enter(21578)
        val read = okhttpInputStream.read(b)
        BlockTracer2.exit(21578)
        return read
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        BlockTracer2.enter(21579)
        val read = okhttpInputStream.read(b, off, len)
        BlockTracer2.exit(21579)
        return read
    }
}
