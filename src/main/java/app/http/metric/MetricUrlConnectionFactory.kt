/*
 * Opens URL connections and, for hosts that UrlWhitelist allows, wraps them so their traffic is
 * measured. Each open creates a fresh NetWorkMetric holding the URL; it is discarded when the host
 * is not allowed. wrap picks the HTTPS wrapper for secure connections and MetricHttpConnection for
 * plain HTTP. It returns any other connection type unchanged.
 */
package app.http.metric

import com.zentezo.component.tekiapm.http.NetWorkMetric
import com.zentezo.component.tekiapm.http.UrlWhitelist
import logging.TekiLogger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

/**
 * URLConnection 指标工厂
 *
 * 提供带网络指标上报的 [URLConnection] 创建方法。
 * 域名不在白名单中时返回原始连接。
 */
object MetricUrlConnectionFactory {

    /**
     * 打开带指标上报的连接（使用默认代理）
     *
     * @param url 目标 URL
     * @return 包装后的 URLConnection（如果域名在白名单中）
     */
    @JvmStatic
    fun openMetricConnection(url: URL): URLConnection {
        val netWorkMetric = NetWorkMetric().apply { this.url = url }
        // Only the host part of the URL is checked, so the path and query do not affect wrapping.
        return if (UrlWhitelist.isAllowed(url.host)) {
            TekiLogger.debug("TekiUrlConnection", "TekiUrlConnection.openConnection($url)")
            // openConnection does not connect yet, so the wrapper sees every setup call made
            // before the request is sent.
            wrap(url.openConnection(), netWorkMetric)
        } else {
            url.openConnection()
        }
    }

    /**
     * 打开带指标上报的连接（指定代理）
     *
     * @param url 目标 URL
     * @param proxy 指定的代理
     * @return 包装后的 URLConnection（如果域名在白名单中）
     */
    @JvmStatic
    @Throws(IOException::class)
    fun openMetricConnectionWithProxy(url: URL, proxy: Proxy): URLConnection {
        val netWorkMetric = NetWorkMetric().apply { this.url = url }
        return if (UrlWhitelist.isAllowed(url.host)) {
            TekiLogger.debug("TekiUrlConnection", "TekiUrlConnection.openConnection($url, $proxy)")
            wrap(url.openConnection(proxy), netWorkMetric)
        } else {
            url.openConnection(proxy)
        }
    }

    /**
     * 包装 URLConnection 为带指标上报的版本
     *
     * @param conn 原始连接
     * @param netWorkMetric 指标上报器
     * @return 包装后的连接
     */
    fun wrap(conn: URLConnection, netWorkMetric: NetWorkMetric): URLConnection {
        // HTTPS is tested first because HttpsURLConnection extends HttpURLConnection, and the HTTP
        // branch would otherwise match secure connections too.
        return when (conn) {
            is HttpsURLConnection -> MetricHttpsConnection(conn, netWorkMetric)
            is HttpURLConnection -> MetricHttpConnection(conn, netWorkMetric)
            else -> conn
        }
    }
}
