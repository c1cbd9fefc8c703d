/*
 * Exception carrying an integer code, with the named codes kept in the companion object.
 */
package com.zentezo.quasafen.lthrift.service

import android.text.TextUtils

/**
 * 异常
 */
class ITException(val code: Int, message: String?) : Exception(message) {

    /**
     * Prefixes the code: code -10999 with "header appId is empty!" gives "code:-10999,header appId
     * is empty!", and a null or empty message gives just "code:-10999".
     */
    override val message: String?
        get() = if (TextUtils.isEmpty(super.message)) "code:" + code else "code:" + code + "," + super.message

    companion object {
        @JvmField
        var UNKNOW_EXCEPTION = -1

        private var ENCODE_EXCEPTION = -10000
        private var DECODE_EXCEPTION = -10001

        @JvmField
        var REQUEST_TIMEOUT_EXCEPTION = -10003

        @JvmField
        var HOST_EMPTY_EXCEPTION = -10004
        @JvmField
        var REQUEST_CANCELED_EXCEPTION = -10009
        private var CONNECT_FAIL = -10010
        private var PARAM_ERROR_EXCEPTION = -10999

        /**
         * Read-only accessors for the codes kept private above.
         */
        val encodeException: Int
            get() = ENCODE_EXCEPTION

        val decodeException: Int
            get() = DECODE_EXCEPTION

        val paramErrorException: Int
            get() = PARAM_ERROR_EXCEPTION
    }
}
