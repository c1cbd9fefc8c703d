package com.zentezo.component.basetool.ntp

import java.io.IOException

/**
 * 连接 NTP 服务器出现错误时异常
 *
 */
class InvalidNtpServerResponseException(message: String, detail: String? = null,dispersion:Float = 0.0f,delay:Float = 0.0f) :
    IOException(message) {
    /**
     * Shorthand for a failure with no detail; other values take defaults.
     */
    constructor(message: String) : this(message, null)

    /**
     * SntpImpl's form: a format and its arguments.
     */
    constructor(format: String, args: Array<Any?>) : this(String.format(java.util.Locale.US, format, *args), null)
}
