/*
 * Routes requests to one client held in the companion, which is DefaultHttpClient unless
 * setHttpClient replaces it. Async replies go to BaseToolNativeProxy.requestCallback under their
 * task id, and the sync path answers a null or empty URL with code -1 without calling the client.
 */
package com.zentezo.component.basetool.http

import android.util.Log
import com.zentezo.component.basetool.bridge.BaseToolNativeProxy
import com.zentezo.component.basetool.common.Logger

class HttpProxy {
    companion object {
        val TAG = "basetool_network.HttpProxy"
        /**
         * Shared by all HttpProxy instances, so setHttpClient changes the client for every later
         * request.
         */
        private var client: IHttpClient = DefaultHttpClient()

        @JvmStatic
        fun setHttpClient(client: IHttpClient) {
            this.client = client
        }
    }

    fun ayncRequest(taskId: Long, request: Request) {
        client.request(taskId, request) { id, response ->
            Logger.getLogger().log(Log.DEBUG, TAG, "成功，准备调用native层！$id, ${response.data}, ${response.code}, ${response.msg}")
            BaseToolNativeProxy.requestCallback(taskId, response)
        }
    }

    fun syncRequest(request: Request): Response {
        if (request.getUrl().isNullOrEmpty()) {
            val response = Response()
            response.code = -1
            response.msg = "url is empty"
            return response
        }
        return client.request(request)
    }
}
