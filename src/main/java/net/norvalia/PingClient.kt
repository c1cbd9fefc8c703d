/*
 * Times one blocking GET of a URL into a CallMetrics record, whose host field holds the whole URL.
 * Any failure is stored as an error message rather than thrown.
 */
package net.norvalia

import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/** Times one GET of a URL and keeps what came back. */
class PingClient {

    /**
     * The whole exchange is capped at ten seconds, and redirects are not followed, so a 3xx answer
     * is recorded as its own status code.
     */
    private val client = OkHttpClient.Builder()
        .callTimeout(10, TimeUnit.SECONDS)
        .followRedirects(false)
        .build()

    fun ping(url: String): CallMetrics {
        val metrics = CallMetrics(url)
        val start = System.currentTimeMillis()
        try {
            val request = Request.Builder().url(url).build()
            metrics.ip = InetAddress.getByName(request.url.host).hostAddress
            client.newCall(request).execute().use { response ->
                metrics.code = response.code
                metrics.body = response.body?.string()
                metrics.success = true
            }
        } catch (e: Exception) {
            metrics.errorMsg = e.message ?: e.javaClass.name
        }
        // The time is taken on failure too and includes the name lookup.
        metrics.time = System.currentTimeMillis() - start
        return metrics
    }
}
