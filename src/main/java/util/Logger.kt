/*
 * Sends the module's log messages to the shared base logger under a fixed tag, each method
 * choosing an Android Log priority.
 */
package util

import android.util.Log
import com.zentezo.component.basetool.common.Logger as BaseLogger

/**
 * The public-key (Mushroom) module's log, written through the app's Logger under one tag.
 */
object Logger {
    private const val TAG = "Mushroom"

    fun log(msg: String) = BaseLogger.getLogger().log(Log.DEBUG, TAG, msg)

    fun debug(msg: String) = BaseLogger.getLogger().log(Log.DEBUG, TAG, msg)

    fun info(msg: String) = BaseLogger.getLogger().log(Log.INFO, TAG, msg)

    fun warn(msg: String) = BaseLogger.getLogger().log(Log.WARN, TAG, msg)

    fun error(msg: String) = BaseLogger.getLogger().log(Log.ERROR, TAG, msg)

    /**
     * The extra tag is appended to the fixed one, so error("net", m) logs under "Mushroom:net".
     */
    fun error(tag: String, msg: String) = BaseLogger.getLogger().log(Log.ERROR, "$TAG:$tag", msg)

    /**
     * Hands over the throwable itself as well as its message, which may be null.
     */
    fun exception(e: Throwable) = BaseLogger.getLogger().log(Log.ERROR, TAG, e.message, e)
}
