/*
 * Sends one HTTP request over a connection from MetricUrlConnectionFactory and turns the status
 * and text body into a Response. The private call method does all the work. It sets the timeouts,
 * method and headers, writes the body according to its type, then reads the reply. Any exception
 * is turned into a Response with code 0 instead of being thrown. The two public request methods
 * differ only in threading: one blocks the caller until call finishes on the IO dispatcher, and
 * the other launches call there and passes the result to a callback.
 */
package com.zentezo.component.basetool.http

import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.http.body.BytesBody
import com.zentezo.component.basetool.http.body.FileBody
import com.zentezo.component.basetool.http.body.JsonBody
import com.zentezo.component.basetool.http.body.StringBody
import app.http.metric.MetricUrlConnectionFactory
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class DefaultHttpClient : IHttpClient {

    private val TAG = "basetool.DefaultHttpClient"

    /**
     * One scope serves every request, and SupervisorJob keeps a failed child from cancelling the
     * scope for later requests.
     */
    private val mScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun call(request: Request): Response {
        val resp = Response()
        try {
            // The cast expects an HTTP connection; a failed cast lands in the catch below like any
            // other error.
            val conn: HttpURLConnection = MetricUrlConnectionFactory.openMetricConnection(URL(request.getUrl())) as HttpURLConnection
            // The same timeout in milliseconds bounds both connecting and reading, and the Request
            // default of 0 means no limit for HttpURLConnection.
            conn.connectTimeout = request.getTimeout().toInt()
            conn.readTimeout = request.getTimeout().toInt()
            conn.requestMethod = request.getMethod()?.uppercase(Locale.getDefault())
            // Caller headers are applied first, so each body branch below then sets Content-Type
            // to the caller's value if one was given, or to that branch's default.
            request.header?.forEach {
                conn.setRequestProperty(it.key, it.value)
            }

            var outStream: OutputStream? = null
            // Only the four body types below are written, and a body of any other type sends no
            // bytes. The output stream is opened only inside a branch that writes.
            request.getBody()?.run {
                if (this is JsonBody) {
                    conn.setRequestProperty("Content-Type", request.header?.get("Content-Type") ?: "application/json;charset=UTF-8")
                    outStream = conn.outputStream
                    outStream?.write(data?.toByteArray())
                }

                if (this is StringBody) {
                    conn.setRequestProperty("Content-Type", request.header?.get("Content-Type") ?: "text/plain;charset=UTF-8")
                    outStream = conn.outputStream
                    outStream?.write(data?.toByteArray())
                }

                if (this is FileBody) {
                    conn.setRequestProperty("Content-Type", request.header?.get("Content-Type") ?: "application/octet-stream;charset=UTF-8")
                    // The file is sent as its raw bytes.
                    val body = File(data)
                    // A missing file sends no body but still sets the octet-stream Content-Type.
                    if (body.exists()) {
                        val bytes = body.readBytes()

                        outStream = conn.outputStream
                        outStream?.write(bytes)
                    }
                }

                if (this is BytesBody) {
                    conn.setRequestProperty("Content-Type", request.header?.get("Content-Type") ?: "application/octet-stream;charset=UTF-8")
                    outStream = conn.outputStream
                    outStream?.write(data)
                }

                // The body is flushed and closed before responseCode is read below.
                outStream?.flush()
                outStream?.close()
            }

            // For a status of 400 or more the body is read from the error stream.
            val code = conn.responseCode
            val inStream: InputStream = (if (code >= 400) conn.errorStream else conn.inputStream)
                ?: ByteArrayInputStream(ByteArray(0))
            // Lines are joined without their line breaks, so a body "a\nb" arrives as "ab";
            // decoding uses the default charset.
            val reader = BufferedReader(InputStreamReader(inStream))
            val sb = StringBuilder()
            var line: String? = null
            // The lambda assigns and returns line in one expression, so the loop ends when
            // readLine returns null at end of stream.
            while ({ line = reader.readLine(); line }() != null) {
                sb.append(line)
            }

            // Read before the body so the matching stream can be chosen.
            resp.code = code
            resp.data = sb.toString()
            reader.close()
        } catch (e: Exception) {
            // Any failure, from a malformed URL to a timeout, ends here. Code 0 sets these apart
            // from HTTP statuses, and msg holds the exception class and text.
            Logger.getLogger().log(Log.INFO, TAG, e.message)
            resp.code = 0
            resp.msg = e.javaClass.name + ":" + e.toString()
        }
        return resp
    }

    override fun request(request: Request): Response {
        Logger.getLogger().log(Log.INFO, TAG, "sync request() url=${request.getUrl()}, method=${request.getMethod()}, timeout=${request.getTimeout()}")
        // runBlocking holds the calling thread until call completes on the IO pool, so a slow
        // server can keep the caller waiting up to the full timeout.
        return runBlocking {
            mScope.async(Dispatchers.IO) {
                call(request)
            }.await()
        }
    }

    override fun request(taskId: Long, request: Request, callback: (Long, Response) -> Unit) {
        Logger.getLogger().log(Log.INFO, TAG, "async request() url=${request.getUrl()}, method=${request.getMethod()}, timeout=${request.getTimeout()}")
        // Returns at once. The callback runs later on an IO thread and gets the same taskId, so
        // the caller can match each reply to its request.
        mScope.launch(Dispatchers.IO) {
            val resp = call(request)
            callback.invoke(taskId, resp)
        }
    }
}
