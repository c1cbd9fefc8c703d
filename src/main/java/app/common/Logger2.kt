/*
 * The verbose, debug, info, warn and formatted error calls go through the private log helper,
 * which picks the Logz tag and message. The throwable calls reach Logz directly under the given
 * tag or TAG, and the remaining methods only forward.
 */
package app.common

import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.tree.ITree

/**
 * A static log over Logz. A message is a format with its arguments; when the arguments follow a
 * first string that holds no format, that string is the tag and the arguments are the message.
 */
object Logger2 {
    private const val TAG = "Logger2"

    val instance: Logger2
        get() = this

    /**
     * The first string becomes the tag when it has no '%' and arguments follow: info("Pay",
     * "order", 5) writes "order 5" at tag "Pay", while info("paid %d", 5) hands the format and its
     * argument to Logz under TAG. A null format takes the second branch, since the safe call
     * yields null, not false.
     */
    private fun log(format: String?, args: Array<out Any?>, write: ITree.(String?, Array<out Any?>) -> Unit) {
        if (args.isNotEmpty() && format?.contains('%') == false) {
            Logz.tag(format).write(args.joinToString(" "), emptyArray())
        } else {
            Logz.tag(TAG).write(format, args)
        }
    }

    @JvmStatic
    fun verbose(format: String?, vararg args: Any?) = log(format, args) { f, a -> v(f, *a) }

    @JvmStatic
    fun logVerbose(format: String?, vararg args: Any?) = verbose(format, *args)

    @JvmStatic
    fun debug(format: String?, vararg args: Any?) = log(format, args) { f, a -> d(f, *a) }

    @JvmStatic
    fun info(format: String?, vararg args: Any?) = log(format, args) { f, a -> i(f, *a) }

    @JvmStatic
    fun log(message: String?) = info(message)

    @JvmStatic
    fun warn(format: String?, vararg args: Any?) = log(format, args) { f, a -> w(f, *a) }

    @JvmStatic
    fun logWarn(format: String?, vararg args: Any?) = warn(format, *args)

    @JvmStatic
    fun error(format: String?, vararg args: Any?) = log(format, args) { f, a -> e(f, *a) }

    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable?) = Logz.tag(tag).e(throwable, message)

    @JvmStatic
    fun errorStack(throwable: Throwable?) = Logz.tag(TAG).e(throwable)

    @JvmStatic
    fun logError(throwable: Throwable?) = errorStack(throwable)

    @JvmStatic
    fun errorWithStack(throwable: Throwable?, format: String?, vararg args: Any?) =
        Logz.tag(TAG).e(throwable, format, *args)
}
