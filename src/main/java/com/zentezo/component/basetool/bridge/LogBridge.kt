/*
 * Sends native log calls to one Logger per tenant name; each Logger is created on first use and
 * cached in a concurrent map.
 */
package com.zentezo.component.basetool.bridge

import com.zentezo.component.basetool.common.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 为了方便JNI等其他组件调用日志管理方法，提供此桥接方法。
 * 供C层使用（JNI）
 *
 */
class LogBridge {
    companion object {
        private val loggersMap = ConcurrentHashMap<String, Logger>()

        /**
         * @param tenant 组件名
         * @param level 日志级别
         */
        @JvmStatic
        fun log(tenant: String, level: Int, tag: String, msg: String?) {
            var logger = loggersMap[tenant]
            if (logger == null) {
                logger = Logger.createLogger(tenant)
                // If two threads create a logger for the same new tenant at once, putIfAbsent
                // keeps the first one stored and the other thread switches to it.
                val currentLogger = loggersMap.putIfAbsent(tenant, logger)
                if (null != currentLogger) {
                    logger = currentLogger
                }
            }
            logger.log(level, tag, msg)
        }
    }
}
