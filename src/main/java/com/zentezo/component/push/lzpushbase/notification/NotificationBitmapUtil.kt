/*
 * Downloads the images for a push notification over HTTP, all at once, and reports each result to
 * a listener. getBitmap starts one async child per URL inside a coroutineScope. Each child calls
 * getBitmapOrThrow, which fetches and decodes the image on the IO dispatcher. A success goes to
 * onSuccess with its URL, and a failure goes to onError with only the message. onFinish runs once,
 * after every child has completed.
 */
package com.zentezo.component.push.lzpushbase.notification

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.http.metric.MetricUrlConnectionFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal object NotificationBitmapUtil {

    /**
     * 获取图片并抛出异常
     * @param [strUrl]
     * @return [Bitmap]
     */
    private suspend fun getBitmapOrThrow(strUrl: String): Bitmap {
        // The blocking connect, read and decode run on the IO dispatcher, so the calling thread is
        // not held.
        return withContext(Dispatchers.IO) {
            @Suppress("CloseConnection")
            val conn: HttpURLConnection =
                MetricUrlConnectionFactory.openMetricConnection(URL(strUrl)) as HttpURLConnection
            conn.apply {
                requestMethod = "GET"
                connectTimeout = 5000 // 5-second timeout
                readTimeout = 30000 // 30-second timeout
                doInput = true
            }
            // Only HTTP 200 is decoded. Any other status, including other 2xx codes, goes to the
            // error branch.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } else {
                val code = conn.responseCode
                // The finally block makes sure disconnect still runs if closing the error stream
                // throws.
                try {
                    conn.errorStream?.close()
                } finally {
                    conn.disconnect()
                }
                // getBitmap's runCatching turns this exception into an onError call.
                throw IOException("HTTP error code: $code")
            }
        }
    }

    /**
     * 通过URL数组并发获取图片，每张图片的结果分别通知监听器，全部结束后通知完成
     * @param filteredUrlList 推送内容中包含的图片URL
     * @param getBitmapListResultListener 图片结果监听器
     */
    suspend fun getBitmap(
        filteredUrlList: List<String>,
        getBitmapListResultListener: BitmapResultListener,
    ) {
        // getBitmap suspends here until every child async has finished.
        coroutineScope {
            filteredUrlList
                .map { url ->
                    async {
                        // runCatching catches every Throwable, so one bad URL does not cancel its
                        // siblings. For example, with three URLs where one returns 404, the
                        // listener gets two onSuccess calls, one onError("HTTP error code: 404")
                        // call, and then onFinish.
                        val result: Result<Bitmap> = runCatching { getBitmapOrThrow(url) }
                        result.onSuccess {
                            getBitmapListResultListener.onSuccess(url, it)
                        }
                        result.onFailure {
                            // Only the message is passed, so the listener cannot tell which URL
                            // failed.
                            getBitmapListResultListener.onError(it.message)
                        }
                    }
                }.awaitAll()
            // Called once, however many downloads succeeded. With an empty list it is called at
            // once.
            getBitmapListResultListener.onFinish()
        }
    }

    /**
     * 图片结果监听器
     *
     */
    interface BitmapResultListener {
        /**
         * 图片下载完毕
         */
        fun onFinish()

        /**
         * 下载成功
         * @param url 图片的URL地址
         * @param bitmap 图片的bitmap数据
         */
        fun onSuccess(url: String, bitmap: Bitmap)

        /**
         * 下载失败
         * @param errorMsg 下载失败的错误信息
         */
        fun onError(errorMsg: String?)
    }
}
