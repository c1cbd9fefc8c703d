/*
 * Forwards app, network, environment, debug and request-callback events to the native library only
 * when the cached library check has found it; otherwise each call does nothing. Only the three
 * methods that take a Context run the check. debugStatusChange and requestCallback skip it, so
 * they do nothing until one of those three has run.
 */
package com.zentezo.component.basetool.bridge

import android.content.Context
import com.zentezo.component.basetool.http.Response

object BaseToolNativeProxy {
    fun appStatusChange(context: Context, status: Boolean) {
        checkSoExist(context)
        if (hasBaseToolSo == true) {
            BaseToolNative.appStatusChange(status)
        }
    }

    fun netStatusChange(context: Context, status: Boolean) {
        checkSoExist(context)
        if (hasBaseToolSo == true) {
            BaseToolNative.netStatusChange(status)
        }
    }

    fun envChange(context: Context, env: String) {
        checkSoExist(context)
        if (hasBaseToolSo == true) {
            BaseToolNative.envChange(env)
        }
    }

    fun debugStatusChange(status: Boolean) {
        if (hasBaseToolSo == true) {
            BaseToolNative.debugStatusChange(status)
        }
    }

    fun requestCallback(requestId: Long, response: Response) {
        if (hasBaseToolSo == true) {
            BaseToolNative.requestCallback(requestId, response)
        }
    }
}
