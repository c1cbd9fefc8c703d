/*
 * Runs an action up to the given number of times, counting a thrown exception as failure. Returns
 * true at the first success, and sleeps three seconds after every failure, including the last.
 */
package com.dorvinia.cylavik.rds.delegate

import com.dorvinia.cylavik.rds.util.RdsLog

private const val DEFAULT_RETRY_TIMES = 3

/**
 * 带重试机制的实时打点
 * @param times 重试次数
 * @param action 操作，成功时返回true
 */
fun retry(
    times: Int = DEFAULT_RETRY_TIMES,
    action: () -> Boolean
): Boolean {
    repeat(times) {
        val result = runCatching { action() }
        if (result.getOrDefault(false)) {
            RdsLog.debug("RealTimeDelegate", "实时打点成功")
            return true
        } else {
            Thread.sleep(3000)
        }
    }
    return false
}
