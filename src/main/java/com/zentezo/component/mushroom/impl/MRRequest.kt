/*
 * Fetches key material for the Mushroom core over HTTP and hands the decoded result to a listener,
 * trying a list of URLs in turn. updateKeys builds an encoded request body with
 * MushroomCore.increaseData and posts it asynchronously through a shared OkHttp client. Its
 * callback decodes the reply with reduceData, parses the JSON data member into a LoadRequest and
 * passes it to onPage. Connection failures, timeouts, unknown hosts and most 4xx/5xx replies
 * schedule another attempt with the next index on the shared IO coroutine scope after five
 * seconds; other outcomes go to onResult and to the stats reporter.
 */
package com.zentezo.component.mushroom.impl

import com.google.gson.Gson
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import listener.ResultListener2
import net.ixredor.MetricsClientBuilder
import app.protocol.LoadRequest
import mushroom.stats.MushroomStatsReporter
import util.Logger
import util.ResponseParser

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Holds the core that encodes requests and decodes replies, and a tag that is passed to every
 * stats report made here.
 */
internal class MRRequest(private val mrDataED: MushroomCore, private val requestTag: String?) {


    /**
     * Returns true once the call is enqueued, which says nothing about its outcome, and false only
     * when one of the three checks before sending fails; each of those checks also calls onResult.
     * The index counts attempts: with two URLs, index 0 uses urls[0] and index 1 uses urls[1].
     * Index 2 is out of range, so the fallback below uses urls[0] again, and a failure there is
     * reported instead of retried because index < urls.size no longer holds.
     */
    fun updateKeys(appId: String?, urls: List<String>, listener: ResultListener2?, index: Int = 0): Boolean {
        BlockTracer2.enter(39090)
        val url = if (index < 0 || urls.size <= index) {
            urls.firstOrNull().orEmpty()
        } else {
            urls[index]
        }

        if (url.isBlank()) {
            Logger.error("MRRequest", " update key error: urls is isEmpty")
            listener?.onResult(-1, " update key error: urls is isEmpty")
            BlockTracer2.exit(39090)
            return false
        }
        if (appId.isNullOrBlank()) {
            Logger.error("MRRequest", " update key error: appId is null")
            listener?.onResult(-1, " update key error: appId is null")
            BlockTracer2.exit(39090)
            return false
        }
        // Encodes an empty JSON object with mode 2. The returned data becomes the body and its
        // commonHeader entries become request headers, so a non-zero code stops the update before
        // any network call.
        val increaseResult = mrDataED.increaseData("{}".toByteArray(), 2)
        if (increaseResult.code != 0) {
            val msg = "update key error:" + increaseResult.msg
            Logger.error("MRRequest", msg)
            listener?.onResult(increaseResult.code, msg)
            BlockTracer2.exit(39090)
            return false
        }

        val requestBuilder = Request.Builder()
                .post(RequestBody.create("application/json".toMediaTypeOrNull(), increaseResult.data ?: byteArrayOf()))
                .url(url)


        requestBuilder.addHeader("appId", appId)
        for ((key, value) in increaseResult.commonHeader) {
            requestBuilder.addHeader(key.toString(), value.toString())
        }

        // Taken once per attempt, so the durations reported from the callback cover only this
        // attempt, not earlier retries.
        val startTime = System.currentTimeMillis()
        val call = client.newCall(requestBuilder.build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                BlockTracer2.enter(38962)
                // Any IOException, including a call timeout, is retried while index is below
                // urls.size. Each retry re-runs all checks and re-encodes the body, and the delay
                // runs on the IO scope rather than blocking the OkHttp callback thread.
                if (index < urls.size) {
                    val thread = Thread.currentThread()
                    Logger.error("MRRequest", "101, is mainthread? : ${thread.name}")
                    Logger.error("MRRequest", "An error occurred while the Mushroom was updating its public key: ${e.message}, And try Next URL, ReTryCount: $index.")
                    scope.launch() {
                        delay(5000)
                        updateKeys(appId, urls, listener, index + 1)
                    }
                } else {
                    listener?.onResult(-1, e.message)
                    Logger.log("onFailure:${e.message}")
                    MushroomStatsReporter.reportSafeUpdateResult(appId, 1, System.currentTimeMillis() - startTime, e.message, requestTag)
                    Logger.error("MRRequest", "An error occurred while the Mushroom was updating its public key: ${e.message}")
                }
                BlockTracer2.exit(38962)
            }

            override fun onResponse(call: Call, response: Response) {
                BlockTracer2.enter(38963)
                // Stays -1 only if reading the status throws. After that it holds the HTTP status,
                // or the reduceData code when decoding fails, and the catch block reports
                // whichever value it holds.
                var code = -1
                try {
                    code = response.code
                    if (code == 200) {
                        val respHeader = ResponseParser.parse(response)
                        val bodyBytes = response.body?.bytes()
                        // Throws if the body or the parsed header is null; the catch below then
                        // reports the failure with code 200 and does not retry.
                        val reduceData = mrDataED.reduceData(bodyBytes!!, respHeader!!)
                        if (reduceData.code == 0) {
                            val buildResult = String(reduceData.data!!)
                            // The decoded reply is read as a JSON object whose data member holds
                            // the LoadRequest JSON; a missing member or malformed text throws and
                            // is reported through the catch.
                            val optString = JSONObject(buildResult).getString("data")
                            val bean = gson.fromJson(optString, LoadRequest::class.java)
                            listener?.onPage(bean)
                            MushroomStatsReporter.reportSafeUpdateResult(appId, 0, System.currentTimeMillis() - startTime, null, requestTag)
                        } else {
                            code = reduceData.code
                            val errorMsg = buildErrorMessage(code, response.header("Content-Type"), bodyBytes)
                            Logger.error("MRRequest", errorMsg)
                            BlockTracer2.exit(38963)
                            // Thrown so that the shared catch reports the failure. reduceData's
                            // msg becomes the exception message, and code already holds
                            // reduceData's code.
                            throw Exception(reduceData.msg)
                        }

                    } else {
                        if (index < urls.size) {
                            // Status codes outside 400..599, along with 420, 421 and 422, are
                            // final and get reported. Every other 4xx and 5xx code moves on to the
                            // next URL; for example, 503 retries and 302 does not.
                            if (code !in 400..599 || code == 420 || code == 421 || code == 422) {
                                val tResponseBody = response.body
                                val msg = "update key error: code: {$code}, msg:${if (tResponseBody == null) "unKnow" else tResponseBody.string()}"
                                Logger.error("MRRequest", "104: An error occurred while the Mushroom was updating its public key: $msg")
                                listener?.onResult(code, msg)
                                MushroomStatsReporter.reportSafeUpdateResult(appId, 1, System.currentTimeMillis() - startTime, msg, requestTag)
                            } else {
                                // Released here because this branch never reads the body before
                                // retrying.
                                response.close()
                                Logger.error("MRRequest", "An error occurred while the Mushroom was updating its public key, And try Next URL, ReTryCount: $index.")
                                scope.launch {
                                    delay(5000)
                                    updateKeys(appId, urls, listener, index + 1)
                                }
                            }
                        } else {
                            val tResponseBody = response.body
                            val msg = "update key error: code: {$code}, msg:${if (tResponseBody == null) "unKnow" else tResponseBody.string()}"
                            Logger.error("MRRequest", "104: An error occurred while the Mushroom was updating its public key: $msg")
                            listener?.onResult(code, msg)
                            MushroomStatsReporter.reportSafeUpdateResult(appId, 1, System.currentTimeMillis() - startTime, msg, requestTag)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only timeouts and unknown hosts thrown while handling the response are
                    // retried; parse and decode errors are reported at once.
                    if (index < urls.size && (e is SocketTimeoutException || e is UnknownHostException)) {
                        Logger.error("MRRequest", "An network timeout occurred while the Mushroom was updating its public key: ${e.message}, And try Next URL, ReTryCount: $index.")
                        scope.launch {
                            delay(5000)
                            updateKeys(appId, urls, listener, index + 1)
                        }
                    } else {
                        val msg = "update key exception code: {$code}, msg:${e.message}"
                        Logger.error("MRRequest", "105: An error occurred while the Mushroom was updating its public key: ${e.message}")
                        listener?.onResult(code, msg)
                        MushroomStatsReporter.reportSafeUpdateResult(appId, 1, System.currentTimeMillis() - startTime, msg, requestTag)
                    }
                }
                BlockTracer2.exit(38963)
            }
        })
        BlockTracer2.exit(39090)
        return true
    }

    /**
     * 构造 reduceData 失败时的错误信息
     */
    private fun buildErrorMessage(code: Int, contentType: String?, responseBody: ByteArray): String {
        BlockTracer2.enter(39092)
        // The body is copied into the log message only for text or JSON content types, which keeps
        // binary replies out of the log.
        if (contentType != null && (contentType.startsWith("text/") || contentType.startsWith("application/json"))) {
            try {
                val msg = "update key error: code: {$code}, msg:${String(responseBody)}"
                val format = "101: When updating the public key, a reduce error occurs. The resp message is: $msg"
                BlockTracer2.exit(39092)
                return format
            } catch (e: IOException) {
                e.printStackTrace()
                val format = "102: When updating the public key, a reduce error occurred, and the resp could not resolve it. The causes are as follows: ${e.message}"
                BlockTracer2.exit(39092)
                return format
            }
        } else {
            BlockTracer2.exit(39092)
            return "103: When updating the public key, a reduce error occurred, and the resp could not resolve it."
        }
    }

    /**
     * The key update that PublicKeyManager starts; true once the request is on its way.
     */
    fun tryUpdateKeys(appId: String?, urls: List<String>, listener: ResultListener2?): Boolean =
        updateKeys(appId, urls, listener)

    /**
     * 通过网络URL列表更新加密密钥
     */
    fun updateKeys(appId: String?, urls: List<String>) {
        // Fire-and-forget form: there is no listener and the Boolean result is dropped, so
        // outcomes appear only in logs and stats reports.
        BlockTracer2.enter(39089)
        updateKeys(appId, urls, null)
        BlockTracer2.exit(39089)
    }

    companion object {
        /**
         * Shared by all instances. The 10-second call timeout bounds a whole attempt, so it
         * usually ends a stalled call before the 30-second connect, read or write limits are
         * reached.
         */
        private val client: OkHttpClient = MetricsClientBuilder.newMetricsBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).callTimeout(10, TimeUnit.SECONDS).build()
        private val gson: Gson = Gson()
        /**
         * Retries are launched here after a five-second delay. The scope is never cancelled in
         * this class, so pending retries outlive the instance that started them.
         */
        private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    }
}
