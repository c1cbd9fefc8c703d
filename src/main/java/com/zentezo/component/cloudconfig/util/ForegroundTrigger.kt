/*
 * Runs an action when the app comes to the foreground, but only if more than 30 minutes, or the
 * caller-supplied interval, have passed since the last run. Registration happens once per process,
 * and lastTriggerTime starts when this file's state is first initialized.
 */
package com.zentezo.component.cloudconfig.util

import com.zentezo.component.basetool.common.AppStateWatcher

/**
 * 是否已注册前台切换监听和时间触发监听
 */
private var isRegistered = false

/**
 * 最后一次触发时的时间戳
 */
private var lastTriggerTime: Long = System.currentTimeMillis()

/**
 * 监听前台切换和时间触发
 *
 *  @param checkInternal 检查间隔
 *  @param action 触发时执行的操作
 */
internal fun onForegroundOrArriveCheckTime(checkInternal: () -> Long?, action: () -> Unit) {
    // 防止重复注册
    if (isRegistered) {
        return
    }

    // 标记已注册
    isRegistered = true

    val timeToRefresh = fun(timeStamp: Long): Boolean {
        val interval = checkInternal() ?: return false
        val result = timeStamp - lastTriggerTime > interval
        if (result) {
            CloudConfigLogger.logDebug("触发超时配置检查")
        }
        return result
    }

    AppStateWatcher.addForegroundListener(fun() {
        val nowTime = System.currentTimeMillis()
        if (isForegroundSwitchTimeout(nowTime) || timeToRefresh(nowTime)) {
            action()
            // Example: with a 10-minute interval, a foreground event 12 minutes after the last run
            // triggers; a null interval leaves only the 30-minute rule.
            lastTriggerTime = nowTime
        }
    })
}

/**
 * 检查距上一次触发是否已超过 30 分钟
 */
private fun isForegroundSwitchTimeout(timeStamp: Long): Boolean {
    val result = timeStamp - lastTriggerTime > 30 * 60 * 1000L
    if (result) {
        CloudConfigLogger.logDebug("触发前台切换配置检查")
    }
    return result
}
