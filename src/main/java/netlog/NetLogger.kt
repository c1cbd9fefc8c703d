/*
 * Holds process-wide networking helpers: an empty byte array and a buffer wrapping it, an estimate
 * of boot time, a three-thread Rx scheduler, and an on/off switch. The switch gates INFO-level
 * writes that go through the logger returned by Logger.getLogger().
 */
package netlog

import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.Logger
import io.reactivex.Scheduler
import io.reactivex.internal.schedulers.RxThreadFactory
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import io.reactivex.schedulers.Schedulers

object NetLogger {
    val EMPTY_BYTES = ByteArray(0)

    const val TAG = "EVENT_NET "

    val EMPTY_BUFFER: ByteBuffer = ByteBuffer.wrap(EMPTY_BYTES)

    // Wall-clock time at which the device booted
    var bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    // Shared scheduler backed by three "quasafen-io" threads
    val ioScheduler: Scheduler =
        Schedulers.from(Executors.newFixedThreadPool(3, RxThreadFactory("quasafen-io")))

    /**
     * When false, both logInfo and log drop messages; the flag is read on every call, so changing
     * it takes effect for the next message.
     */
    var enabled = true

    val logger: Logger
        get() = Logger.getLogger()

    fun Logger.logInfo(infoMessage: String) {
        if (enabled) {
            logger.log(Log.INFO, TAG, infoMessage)
        }
    }

    fun getTag(): String = TAG

    fun log(tag: String, message: String) {
        if (enabled) {
            logger.log(Log.INFO, tag, message)
        }
    }
}
