/*
 * Sends info and error messages to the Logger returned by Logger.getLogger() on each access,
 * prefixing every tag with AuthKit(third-wechat):.
 */
package auth.logging

import android.util.Log
import com.zentezo.component.basetool.common.Logger

internal object AuthLogger {

    val logger: Logger
        get() = Logger.getLogger()

    @JvmStatic
    fun logInfo(tag: String, msg: String?) {
        logger.log(Log.INFO, "AuthKit(third-wechat):$tag", msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable?) {
        logger.log(Log.ERROR, "AuthKit(third-wechat):$tag", msg, t)
    }
}
