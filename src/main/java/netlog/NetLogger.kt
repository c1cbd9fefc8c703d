package netlog

import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.Logger
import executor.ThreadPoolScheduler
import io.reactivex.internal.schedulers.RxThreadFactory
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import scheduling.SchedulerFactory

object NetLogger {
    val EMPTY_BYTES = ByteArray(0)

    const val TAG = "EVENT_NET "

    /**
     * Wraps the shared zero-length array, so it has zero capacity and can hold no data.
     */
    val EMPTY_BUFFER: ByteBuffer = ByteBuffer.wrap(EMPTY_BYTES)

    // Wall-clock time at which the device booted
    var bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    // Shared scheduler backed by three "quasafen-io" threads
    val ioScheduler: ThreadPoolScheduler =
        SchedulerFactory.from(Executors.newFixedThreadPool(3, RxThreadFactory("quasafen-io")))

    var enabled = true

    val logger: Logger
        get() = Logger.defaultLogger()

    fun Logger.logInfo(infoMessage: String) {
        // When enabled is false, info messages are dropped silently.
        if (enabled) {
            logger.log(Log.INFO, TAG, infoMessage)
        }
    }
}
