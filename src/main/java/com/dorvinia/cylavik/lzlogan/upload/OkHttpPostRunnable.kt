/*
 * Sends blocking HTTP requests for log uploads through one shared client. doGetRequest fetches
 * bytes from a URL and reports them through a sync callback. doPostFileRequest reads a log file
 * through the content resolver, posts it as an octet stream and passes the JSON reply to
 * handleSendLogBackData, which turns the reply's rcode into a success or failure callback.
 * doPostJsonRequest posts a JSON string and returns the raw reply bytes. Each call waits on the
 * calling thread until the response arrives or a timeout fires.
 */
package com.dorvinia.cylavik.lzlogan.upload

import android.content.Context

import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostFileModel
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostJsonModel
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostSyncModel
import com.dorvinia.cylavik.lzlogan.upload.http.OnPostFileHttpRequest
import com.dorvinia.cylavik.lzlogan.upload.http.OnPostSyncHttpRequest

import net.ixredor.MetricsClientBuilder

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

object OkHttpPostRunnable {

    /**
     * 30 * 1000 = 30000 ms, so the connect, read and write phases each time out after 30 seconds.
     */
    private const val TIME_OUT = 30 * 1000L

    /**
     * 基于Http的文件上传框架
     */
    private val okHttpClient = MetricsClientBuilder.newMetricsBuilder()
        .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        .build()

    /**
     * 处理好Http请求数据
     */
    private fun handleSendLogBackData(
        model: HttpPostFileModel,
        backData: ByteArray?,
        request: OnPostFileHttpRequest
    ) {
        if (backData == null) {
            request.onPostFail(model, RuntimeException("Error null http backData"))
            return
        }

        // Kotlin's String(ByteArray) decodes as UTF-8; text that is not a JSON object throws
        // JSONException, which the catch in doPostFileRequest turns into onPostFail.
        val backJsonObj = JSONObject(String(backData))
        if (backJsonObj.has("rcode")) {
            Logz.tag("LoganTask")
                .i("Http-Post方式请求上传服务器返回Rcode字段: %d", backJsonObj.getInt("rcode"))
        }
        if (backJsonObj.has("msg")) {
            Logz.tag("LoganTask")
                .i("Http-Post方式请求上传服务器返回Msg字段: %s", backJsonObj.getString("msg"))
        }
        // Only rcode 0 counts as success: {"rcode":0} calls onPostSuccess, while {"rcode":5} calls
        // onPostFail with "rcode : 5"; a reply without rcode makes getInt throw and fails the same
        // way.
        if(backJsonObj.getInt("rcode") == 0) {
            request.onPostSuccess(model)
        } else {
            request.onPostFail(model, RuntimeException("Error back params rcode : ${backJsonObj.getInt("rcode")}"))
        }
    }

    /**
     * 同步Get请求Http获取服务器Action数据
     */
    fun doGetRequest(httpPostSyncModel: HttpPostSyncModel, callback: OnPostSyncHttpRequest) {
        try {
            val request = Request.Builder()
                .url(httpPostSyncModel.httpUrl)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("client", "android")
                .get()
                .build()
            // use closes the response on every path, including the early return for a non-200
            // status.
            okHttpClient.newCall(request).execute().use {
                val httpCode = it.code
                Logz.tag("LoganTask").i("Sync根据时间戳请求http返回码为：$httpCode")
                // Any status except exactly 200, including other 2xx codes such as 204, is
                // reported as a failure.
                if (httpCode != 200) {
                    callback.onPostSyncHttpFail(Exception("Error Http resp code : $httpCode"))
                    return
                }
                val userRegisterBody = it.body ?: return
                // The whole body is read into memory and handed to the callback in one piece.
                userRegisterBody.byteStream()?.buffered()?.use { input ->
                    callback.onPostSyncHttpSuccess(input.readBytes())
                } ?: return
            }
        } catch (e: Exception) {
            // Timeouts, network errors and bad URLs land here and are both logged and sent to the
            // failure callback.
            Logz.tag("LoganTask").e(e)
            callback.onPostSyncHttpFail(e)
        }
    }

    /**
     * 同步Post请求Http上传日志文件
     */
    fun doPostFileRequest(context: Context, httpPostFileModel: HttpPostFileModel, callback: OnPostFileHttpRequest) {
        // The whole file is read into memory, and a null stream becomes an empty array that is
        // still posted; a read error reports failure and stops before any request is made.
        val fileBytes = try {
            context.contentResolver.openInputStream(httpPostFileModel.logFile)?.buffered()?.use {
                it.readBytes()
            } ?: byteArrayOf()
        } catch (e: Exception) {
            callback.onPostFail(httpPostFileModel, e)
            Logz.tag("LoganTask").e(e)
            return
        }

        try {
            val fileType = "application/octet-stream;charset=UTF-8".toMediaType()
            val fileBody = RequestBody.create(fileType, fileBytes)
            val request: Request = Request.Builder()
                .url(httpPostFileModel.httpUrl)
                .addHeader("Content-Type", "application/octet-stream;charset=UTF-8")
                .addHeader("client", "android")
                .post(fileBody)
                .build()
            okHttpClient.newCall(request).execute().use { response ->
                val httpCode = response.code
                if (httpCode != 200) {
                    callback.onPostFail(
                        httpPostFileModel, RuntimeException("Error http code : $httpCode")
                    )
                    return
                }
                // use also runs on a null stream, so a missing body passes null, which
                // handleSendLogBackData reports as a failure.
                response.body?.byteStream()?.buffered().use {
                    handleSendLogBackData(httpPostFileModel, it?.readBytes(), callback)
                }
            }
        } catch (e: Exception) {
            callback.onPostFail(httpPostFileModel, e)
            Logz.tag("LoganTask").e(e)
        }
    }

    /**
     * 同步Post请求Http获取Action数据
     */
    fun doPostJsonRequest(jsonModel: HttpPostJsonModel): ByteArray {
        // Nothing is thrown to the caller: a non-200 status, a missing body or any exception each
        // return an empty array.
        try {
            val fileType = "application/json;charset=UTF-8".toMediaType()
            // toByteArray encodes as UTF-8 by default, which matches the charset in the header.
            val paramJson = jsonModel.paramJson

            val request = Request.Builder()
                .url(jsonModel.url)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("client", "android")
                .post(RequestBody.create(fileType, paramJson.toByteArray()))
                .build()

            okHttpClient.newCall(request).execute().use { response ->
                if (response.code != 200) return byteArrayOf()

                return response.body?.byteStream()?.buffered()?.use {
                    it.readBytes()
                } ?: byteArrayOf()
            }
        } catch (e: Exception) {
            Logz.tag("LoganTask").e(e)
            return byteArrayOf()
        }
    }
}
