/*
 * Bridges protobuf builders to a byte-buffer task interface. req2Buf runs a one-shot lazy setter
 * on the request builder, builds and serializes the request into an exactly sized array, then
 * passes it to the subclass's onPostEncode. buf2Resp merges the received bytes into the response
 * builder and returns onPostDecode's code. Errors in either direction are logged rather than
 * thrown, so req2Buf returns EMPTY_BUF if it fails before the buffer is assigned, and buf2Resp
 * returns -1.
 */
package com.dorvinia.cylavik.quasafen.remote

import android.os.RemoteException
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.MessageLite
import app.util.function.Consumer
import com.dorvinia.cylavik.lzlogan.Logz

abstract class PbTaskWrapper(
    var mRequest: MessageLite.Builder,
    var mResponse: MessageLite.Builder
) : AbstractTaskWrapper() {
    companion object {
        const val TAG = "PBTaskWrapper"
        const val DEFAULT_REQ_TIMEOUT = 60000L
    }

    /**
     * The setter is held only until the next onPreEncode, which clears it before running it, so
     * each setter runs at most once.
     */
    var mLazySetter: Consumer? = null

    /**
     * Returns this so the call can be chained.
     */
    fun lazySetParam(lazySetter: Consumer): PbTaskWrapper {
        this.mLazySetter = lazySetter
        return this
    }

    /**
     * 子类可重写进行一些操作
     */
    open fun onPostDecode(baseResponse: MessageLite.Builder): Int {
        // This value becomes buf2Resp's result after a successful merge.
        return 0
    }


    abstract fun onPostEncode(buffer: ByteArray?)

    fun onPreEncode(baseResponse: MessageLite.Builder) {
        val lambda = this.mLazySetter
        // The setter is cleared before it runs, so a setter that throws is dropped and not retried
        // on the next encode.
        this.mLazySetter = null
        if (lambda == null) return
        try {
            lambda.accept(baseResponse)
        } catch (e: Exception) {
            // The error is swallowed, and encoding goes on with whatever fields the builder
            // already has.
            Logz.tag("PBTaskWrapper").i("set param failed")
        }
    }

    @Throws(RemoteException::class)
    override fun req2Buf(taskId: Int): ByteArray {
        var out: ByteArray = EMPTY_BUF
        try {
            onPreEncode(mRequest)
            // build() throws if required fields are unset; the catch then leaves out as EMPTY_BUF.
            val request = mRequest.build()
            val size = request.serializedSize
            // The array is sized to serializedSize, so writeTo fills it exactly, with no trailing
            // bytes.
            val buffer = ByteArray(size)
            request.writeTo(CodedOutputStream.newInstance(buffer))
            Logz.tag(TAG).i("PTW.req2Buf: taskId=" + taskId + ";cmdId=" + op + ", length=" + size)
            // the encoded buffer is returned even if onPostEncode fails
            out = buffer
            onPostEncode(out)
        } catch (e: Exception) {
            Logz.tag("PBTaskWrapper").e(e, "PTW.req2Buf Error!")
        }
        return out
    }

    override fun buf2Resp(taskId: Int, buf: ByteArray?, off: Int, len: Int): Int {
        return try {
            Logz.tag(TAG).i("PTW.buf2Resp: taskId=" + taskId + ";cmdId=" + op + ", length=" + buf?.size)
            // mergeFrom adds to the builder's current contents, so fields from an earlier merge
            // stay unless the builder is cleared.
            mResponse.mergeFrom(buf, off, len)
            onPostDecode(mResponse)
        }catch (e: Exception) {
            Logz.tag("PBTaskWrapper").e(e, "PTW.buf2Resp Error!")
            -1
        }
    }

}
