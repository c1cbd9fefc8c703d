/*
 * Relays token-upload results to an optional callback. A 200 goes to onResponse, and any other
 * code, such as 500, goes to onFailure as IOException("errcode:500"). With a null callback the
 * result is dropped.
 */
package com.zentezo.component.push.lzpushsdk.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class TokenCallback(private val callback: Callback?, private val util: OkHttpUtil) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (null != callback) {
            callback!!.onFailure(call, e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code != 200) {
            if (null != callback) {
                callback!!.onFailure(call, IOException("errcode:" + response.code))
            }
        } else {
            if (null != callback) {
                callback.onResponse(call, response)
            }
        }
        // This runs after either branch, so the response is always closed, and the callback must
        // consume the body before returning.
        util.closeResponse(response)
    }
}
