/*
 * Gives loggers d, e, i, v and w overloads that drop null input and forward to three abstract log
 * methods with the matching android.util.Log priority. An implementer supplies only those log
 * methods and may override tag, which otherwise reads "EMPTY_TAG". A plain String call picks the
 * String? overload over Any?. Whether that overload formats depends on the level: d, e and w pass
 * two arguments, while i and v add an empty args array.
 */
package com.dorvinia.cylavik.lzlogan.tree

import android.util.Log

/**
 * 树接口
 */
interface ITree {

    /**
     * 日志TAG
     */
    val tag: String
        get() = "EMPTY_TAG"


    /**
     * 对外公开的debug输出日志
     */
    fun d(message: Any?) {
        // The Any? overloads pass the object to log(priority, Any?) unchanged, leaving its
        // conversion to the implementer.
        if (message == null) {
            return
        }
        log(Log.DEBUG, message)
    }

    fun d(message: String?) {
        if (message == null) {
            return
        }
        // With two arguments only log(priority, Any?) matches, so d(String) skips the
        // format-and-args path.
        log(Log.DEBUG, message)
    }

    fun d(message: String?, vararg args: Any?) {
        if (message == null) {
            return
        }
        // The vararg arrives here as an array and is handed to the formatting log, which fills the
        // %s, %d and %b placeholders.
        log(Log.DEBUG, message, args)
    }

    fun d(t: Throwable?) {
        if (t == null) {
            return
        }
        // A throwable-only call sends a null message and an empty args array, so implementers must
        // accept a null message.
        log(Log.DEBUG, t, message = null, args = arrayOf())
    }

    fun d(t: Throwable?, message: String?, vararg args: Any?) {
        // Returns only when both are null, so log can receive a null throwable with a message, or
        // a throwable with a null message.
        if (t == null && message == null) {
            return
        }
        log(Log.DEBUG, t, message, args)
    }


    /**
     * 对外公开的error输出日志
     */
    fun e(message: Any?) {
        if (message == null) {
            return
        }
        log(Log.ERROR, message)
    }

    fun e(message: String?) {
        if (message == null) {
            return
        }
        // Like d(String), this goes to the two-argument log(priority, Any?).
        log(Log.ERROR, message)
    }

    fun e(message: String?, vararg args: Any?) {
        if (message == null) {
            return
        }
        log(Log.ERROR, message, args)
    }

    fun e(t: Throwable?) {
        if (t == null) {
            return
        }
        log(Log.ERROR, t, message = null, args = arrayOf())
    }

    fun e(t: Throwable?, message: String?, vararg args: Any?) {
        if (t == null && message == null) {
            return
        }
        log(Log.ERROR, t, message, args)
    }


    /**
     * 对外公开的info输出日志
     */
    fun i(message: String?) {
        if (message == null) {
            return
        }

        // The empty array selects the three-argument log, so i(String) takes the formatting path
        // with no args. d, e and w with a String do not.
        log(Log.INFO, message, arrayOf())
    }

    fun i(message: Any?) {
        if (message == null) {
            return
        }
        log(Log.INFO, message)
    }

    fun i(message: String?, vararg args: Any?) {
        if (message == null) {
            return
        }
        log(Log.INFO, message, args)
    }

    fun i(t: Throwable?) {
        if (t == null) {
            return
        }
        log(Log.INFO, t, message = null, args = arrayOf())
    }

    fun i(t: Throwable?, message: String?, vararg args: Any?) {
        if (t == null && message == null) {
            return
        }
        log(Log.INFO, t, message, args)
    }


    /**
     * 对外公开的verbose输出日志
     */
    fun v(message: Any?) {
        if (message == null) {
            return
        }
        log(Log.VERBOSE, message)
    }

    fun v(message: String?) {
        if (message == null) {
            return
        }
        // Same as i(String): the empty array routes through the formatting log.
        log(Log.VERBOSE, message, arrayOf())
    }

    fun v(message: String?, vararg args: Any?) {
        if (message == null) {
            return
        }
        log(Log.VERBOSE, message, args)
    }

    fun v(t: Throwable?) {
        if (t == null) {
            return
        }
        log(Log.VERBOSE, t, message = null, args = arrayOf())
    }

    fun v(t: Throwable?, message: String?, vararg args: Any?) {
        if (t == null && message == null) {
            return
        }
        log(Log.VERBOSE, t, message, args)
    }


    /**
     * 对外公开的warn输出日志
     */
    fun w(message: String?) {
        if (message == null) {
            return
        }
        // Two arguments route this to log(priority, Any?), as with d and e.
        log(Log.WARN, message)
    }

    fun w(message: Any?) {
        if (message == null) {
            return
        }
        log(Log.WARN, message)
    }

    fun w(message: String?, vararg args: Any?) {
        if (message == null) {
            return
        }
        log(Log.WARN, message, args)
    }

    fun w(t: Throwable?) {
        if (t == null) {
            return
        }
        log(Log.WARN, t, message = null, args = arrayOf())
    }

    fun w(t: Throwable?, message: String?, vararg args: Any?) {
        // Like the other throwable overloads, this skips only when both the throwable and the
        // message are null.
        if (t == null && message == null) {
            return
        }
        log(Log.WARN, t, message, args)
    }

    /**
     * 输出不同级别的日志信息
     *
     * @param priority 日志级别
     * @param  message 非字符串类型
     */
    fun log(priority: Int, message: Any?)

    /**
     * 输出不同级别的日志信息
     *
     * @param priority 日志级别
     * @param  message 字符串类型可带(%s、%d、%b)，然后跟args参数
     */
    fun log(priority: Int, message: String?, args: Array<out Any?>)

    /**
     * 输出不同级别的日志信息
     *
     * @param priority 日志级别
     * @param throwable 异常
     * @param message 异常类型可带(%s、%d、%b)，然后跟args参数
     */
    fun log(priority: Int, throwable: Throwable?, message: String?, args: Array<out Any?>)
}
