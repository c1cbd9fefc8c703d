/*
 * Forwards the result of a click report to an optional callback. A status other than 200 becomes
 * onFailure with an IOException whose message is "errcode:" followed by the code.
 */
package com.zentezo.component.push.lzpushsdk.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ClickCallback(private val callback: Callback?, private val util: OkHttpUtil) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (null != callback) {
            callback!!.onFailure(call, e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code != 200) {
            if (null != callback) {
                callback.onFailure(call, IOException("errcode:" + response.code))
            }
        } else {
            if (null != callback) {
                callback.onResponse(call, response)
            }
        }
        // This runs after the callback returns, so the callback must read the body inside
        // onResponse.
        util.closeResponse(response)
    }

}
