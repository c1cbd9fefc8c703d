/*
 * Fetches a network-check task from a given URL and turns the JSON reply into a ProbeReceipt.
 * apiGetNetCheckTask sends one request through the class's Dispatcher. It returns null on a failed
 * call, a result that is not an HttpResponse, or a missing or empty body. Otherwise it maps the
 * top-level fields and the optional "probe" object into the receipt, saving the receipt string to
 * the default MmkvStore under "receipt" along the way. The companion holds the JSON key names the
 * parser reads.
 */
package com.zentezo.component.quasafen.probe

import android.content.Context
import android.text.TextUtils
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.mmkv.MmkvStore
import dordatro.ProbeReceipt
import org.json.JSONArray
import org.json.JSONObject
import quasafen.report.QuasaFenLogger

class ApiManager(
    val mContext: Context
) {
    private val tag = "probe.ApiManager"
    /**
     * One dispatcher per ApiManager, shared by every call made through it.
     */
    private val dispatcher = Dispatcher(
        RealCall.Config()
    )

    suspend fun apiGetNetCheckTask(
        url: String?
    ): ProbeReceipt? {
        BlockTracer2.enter(23017)
        val httpRequest = HttpRequest.build {
            config(HttpRequest.Config.DefaultConfig())
            url(url.orEmpty())
        }
        val result = dispatcher.execute(httpRequest)

        if (result.isFailure) {
            QuasaFenLogger.logError(
                tag,
                "apiGetNetCheck Task error:" + result.exceptionOrNull()?.message
            )
            BlockTracer2.exit(23017)
            return null
        }

        // A successful result that is not an HttpResponse is handled like a failure and gives
        // null.
        val response = result.getOrNull() as? HttpResponse ?: run {
            BlockTracer2.exit(23017)
            return null
        }

        // Every path inside this also block ends in a return, so the elvis branch below runs only
        // when readBody or decodeToString gives null.
        response.readBody()?.decodeToString()?.also { content ->
            QuasaFenLogger.logInfo(tag, String.format("result=:%s ", content))
            val proberReceipt = ProbeReceipt()
            // Checked before parsing because JSONObject rejects an empty string; a non-empty body
            // that is not a JSON object still throws JSONException out of this method.
            if (TextUtils.isEmpty(content)) {
                BlockTracer2.exit(23017)
                return null
            }
            val jsonContent = JSONObject(content)

            // The org.json opt getters fall back to 0, 0L or "" for missing keys, so
            // {"rCode":0,"receipt":"r"} gives rCode 0, expiredTime 0 and receipt "r".
            proberReceipt.run {
                rCode = jsonContent.optInt(RCODE)
                expiredTime = jsonContent.optLong(EXPIRED_TIME)
                receipt = jsonContent.optString(RECEIPT)
                // commit writes synchronously, and it runs before the probe object is parsed, so
                // the receipt is stored even when it is "" or when later parsing throws.
                MmkvStore.openDefaultStore(mContext).putString(
                    "receipt",
                    receipt
                ).commit()
                // probe stays unset when "probe" is missing or is not an object.
                jsonContent.optJSONObject(PROBE)?.also { probe ->
                    this.probe = ProbeReceipt.ProbeHost().apply {
                        id = probe.optLong(ID, 0L)
                        protocol = probe.optString(PROTOCOL)
                        vendor = probe.optString(VENDOR)
                        resourceType = probe.optString(REOURCE_TYPE)
                        host = probe.optString(HOST)
                        largeFileHost = probe.optString(LARGE_FILE_HOST)
                        smallFileHost = probe.optString(SMALL_FILE_HOST)
                        val jsonTasks: JSONArray? = probe.optJSONArray(TASKS)
                        // A "tasks" value that is absent or not an array gives an empty list,
                        // while ["a","b"] gives a list of a then b in array order.
                        tasks = jsonTasks?.let {
                            val list: MutableList<String> = ArrayList()
                            val len = it.length()
                            if (len > 0) {
                                for (i in 0 until len) {
                                    list.add(it.getString(i))
                                }
                            }
                            list
                        } ?: mutableListOf<String>()
                        interval = probe.optLong(INTERVAL)
                        apiHost = probe.optString(API_HOST)
                    }
                }
            }
            BlockTracer2.exit(23017)
            return proberReceipt
        } ?: run {
            BlockTracer2.exit(23017)
            return null
        }

    }

    companion object {
        private const val RCODE = "rCode"
        private const val EXPIRED_TIME = "expired_time"
        private const val RECEIPT = "receipt"
        private const val PROBE = "probe"
        private const val ID = "id"
        private const val PROTOCOL = "protocol"
        private const val VENDOR = "vendor"
        private const val REOURCE_TYPE = "resource_type"
        private const val HOST = "host"
        private const val LARGE_FILE_HOST = "large_file_host"
        private const val SMALL_FILE_HOST = "small_file_host"
        private const val TASKS = "tasks"
        private const val INTERVAL = "interval"
        private const val API_HOST = "api_host"
    }
}
