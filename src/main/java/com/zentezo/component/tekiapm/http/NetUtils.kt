/*
 * Keeps one process-wide cached network type string, so callers can label traffic without querying
 * the system each time. The first call with a non-null context fills the cache. That call also
 * registers a NetStateWatcher callback, which refreshes the cache whenever the network changes.
 */
package com.zentezo.component.tekiapm.http

import android.content.Context
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.network.NetworkUtils
import logging.TekiLogger

/**
 * 网络工具类，提供获取网络类型的工具方法。
 */
class NetUtils {
    companion object {
        /**
         * 表示未知网络类型的常量。
         * 当网络连接尚未初始化或无法确定网络类型时使用此值。
         */
        private const val UNKNOWN_NET_TYPE = "未知"

        // 缓存当前网络类型
        /** 网络类型的缓存，用于避免频繁查询网络状态 */
        private var cachedNetworkType = UNKNOWN_NET_TYPE


        /**
         * 获取当前网络类型。
         *
         * 此方法尝试获取当前网络类型，并在必要时缓存结果以优化性能。
         * 如果上下文为空，无法获取网络类型，返回未知类型。
         * 如果尚未确定网络类型，会尝试获取并缓存，同时添加网络监听器以更新缓存。
         *
         * @param context 可空的上下文对象，用于获取网络类型。
         * @return 返回当前网络类型的字符串表示。
         */
        fun getNetworkType(context: Context?): String {
            if (context == null) { // 检查上下文是否为空，以避免空指针异常
                TekiLogger.info("apm.NetUtils", "未执行初始化方法，无法获取网络类型")
                return UNKNOWN_NET_TYPE
            }
            if (cachedNetworkType == UNKNOWN_NET_TYPE) { // 检查缓存的网络类型是否为未知，以确定是否需要获取网络类型
                TekiLogger.info("apm.NetUtils", "unknown net type")
                // The watcher below captures this context and keeps using it for every later
                // refresh.
                val networkType = NetworkUtils.getNetworkClass(context)
                cachedNetworkType = networkType
                // 添加网络变化监听
                NetStateWatcher.addNetWatcher {
                    // 网络状态变化时更新网络类型
                    cachedNetworkType = NetworkUtils.getNetworkClass(context)
                }
            }
            // Once filled, the cached value is returned whatever context is passed, and only the
            // watcher changes it.
            return cachedNetworkType
        }
    }
}
