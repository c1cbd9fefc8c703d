/*
 * Fetches the APM sampling config by POSTing device and version identifiers as JSON, then wraps
 * the reply in an ApmConfigResult. fetchConfig opens the connection, applies setupConnection,
 * writes the body with writeRequestBody, and then parses the reply with readResponse. Any
 * throwable raised along that path is logged and turned into a failed result instead of escaping.
 */
package anr.config

import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.config.HttpException
import logging.TekiLogger
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

private const val TAG = "ApmRemoteConfig"

object ApmRemoteConfigRepository {

    /**
     * Success means only that no throwable was recorded. A non-zero rcode still counts as success,
     * but its data is null.
     */
    class ApmConfigResult(
        val code: Int,
        val message: String?,
        val data: JSONObject?
    ) {
        var error: Throwable? = null

        /**
         * Failure constructor: code defaults to -1 when no HTTP status is known, and the message
         * comes from the exception.
         */
        constructor(code: Int = -1, exception: Throwable) : this(code, exception.message, null) {
            error = exception
        }

        val isSuccess: Boolean get() = error == null

        /**
         * onSuccess and onFailure return this so they can be chained; when both are chained,
         * exactly one of the two actions runs.
         */
        fun onSuccess(action: (JSONObject?) -> Unit): ApmConfigResult {
            if (isSuccess) {
                action(data)
            }
            return this
        }

        fun onFailure(action: (Throwable) -> Unit): ApmConfigResult {
            if (!isSuccess) {
                action(error!!)
            }
            return this
        }
    }

    /**
     * This must run before the body is written, because HttpURLConnection rejects changes to the
     * request method or output mode once it has connected. Both timeouts are 10000 ms.
     */
    fun setupConnection(connection: HttpURLConnection) {
        connection.apply {
            doOutput = true
            connectTimeout = 10000
            readTimeout = 10000
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
        }
    }

    fun fetchConfig(
        appId: String,
        deviceId: String,
        vercode: String,
        apmVercode: String
    ): ApmConfigResult {
        return try {

            val url = "${TekiApm.getHost()}/apm/get_sample_config"
            val connection = URL(url).openConnection() as HttpURLConnection
            setupConnection(connection)

            writeRequestBody(deviceId, vercode, appId, apmVercode, connection, url)
            connection.connect()

            val (code, message, data) = readResponse(connection)

            return ApmConfigResult(code, message, data)
        } catch (ex: Throwable) {
            TekiLogger.warnThrowable(TAG, "apm config request error: ${ex.message}", ex)
            if (ex is HttpException) {
                return ApmConfigResult(ex.httpCode, ex)
            }
            return ApmConfigResult(exception = ex)
        }
    }

    /**
     * Rejects every status other than 200, then reads the whole body one character at a time and
     * pulls out msg and rcode. A missing key gives an empty msg or an rcode of 0.
     */
    fun readResponse(connection: HttpURLConnection): Triple<Int, String?, JSONObject?> {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw HttpException(connection.responseCode, "request apm config get not 200 code: ${connection.responseCode}")
        }
        connection.inputStream.use {
            val bufferedReader = BufferedReader(InputStreamReader(it, "utf-8"))
            val sb = StringBuilder()
            while (true) {
                val code = bufferedReader.read()
                if (code == -1) {
                    break
                }
                sb.append(code.toChar())
            }
            val responseContent = sb.toString()
            TekiLogger.info(TAG, "apm config response: $responseContent")
            val jsonObject = JSONObject(responseContent)
            val message = jsonObject.optString("msg")
            val rcode = jsonObject.optInt("rcode")
            // Only a zero rcode carries a data payload
            val data = if (rcode == 0) {
                jsonObject.optJSONObject("data")
            } else {
                null
            }
            return Triple(rcode, message, data)
        }
    }

    @Throws(IOException::class)
    fun writeRequestBody(
        deviceId: String,
        vercode: String,
        appId: String,
        apmVercode: String,
        connection: HttpURLConnection,
        url: String
    ) {
        val params = JSONObject()
        params.put("deviceId", deviceId)
        params.put("appKey", "YOUR_APP_KEY")
        params.put("vercode", vercode)
        params.put("appId", appId)
        params.put("apmVercode", apmVercode)

        // toByteArray encodes as UTF-8, so the fixed length counts bytes: a body containing "é" is
        // one byte longer than its character count. The length must be set before outputStream is
        // first requested.
        val payload = params.toString().toByteArray()
        connection.setFixedLengthStreamingMode(payload.size)
        val out = BufferedOutputStream(connection.outputStream)
        out.write(payload)
        out.flush()
        out.close()

        TekiLogger.info(TAG, "apm config request: $url，$params")
    }
}
