/*
 * Fetches a location record over HTTP on an IO coroutine and passes either the parsed LocationBean
 * or null to the callback. The request goes through a retry chain with up to three retries. A
 * failed execute result, a body that is not a JSON object, a missing data field or a Gson error
 * each end in a null callback. The SupervisorJob keeps one failed launch from cancelling the other
 * fetches in the scope.
 */
package com.zentezo.component.quasafen.myip.data.source.impl

import androidx.annotation.AnyThread
import app.util2.gson
import app.util2.toJson
import com.google.gson.reflect.TypeToken
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.dispatch.strategy.retry.RetryRequestChain
import com.zentezo.component.quasafen.dispatch.strategy.retry.SimpleRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.retry.setRetryHandler
import com.zentezo.component.quasafen.myip.data.LocationBean
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.common.AppContextHolder as ActivityStackManager

internal class RemoteDataSource {
    private val dispatcher: Dispatcher = Dispatcher(RealCall.Config())
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Created on first use and then shared by every request this instance builds.
     */
    private val retryRequestChain by lazy { RetryRequestChain() }

    @AnyThread
    fun fetchIpRemote(url: String, callBack: (LocationBean?) -> Unit) {
        scope.launch {
            val newRequest = HttpRequest.build {
                url(url)
                chains(listOf(retryRequestChain))
                setRetryHandler(SimpleRetryHandler(maxRetries = 3))
            }
            // execute returns a Result; on failure the callback gets null and the coroutine
            // returns before any parsing.
            val response = dispatcher.execute(newRequest).getOrElse {
                callBack.invoke(null)
                return@launch
            } as HttpResponse
            try {
                // A missing body turns into the text "null" through toString, which JSONObject
                // rejects, so the catch block reports null.
                val jsonData = JSONObject(response.readBody()?.decodeToString().toString())
                // getString also returns a nested object as its JSON text, which Gson then parses
                // into the bean.
                val data = jsonData.getString("data")
                val location = gson.fromJson<LocationBean?>(data, object : TypeToken<LocationBean?>() {}.type)
                callBack.invoke(location)
            } catch (e: Exception) {
                QuasaFenLogger.logError(TAG, e.toString() + " : " + e.stackTrace.toJson())
                callBack.invoke(null)
            }
        }
    }
    companion object {
        private val TAG = ActivityStackManager.currentProcessName() + ":" + "RemoteDataSource"
    }
}
