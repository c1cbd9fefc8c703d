/*
 * Decides whether push tokens must be re-uploaded and schedules the uploads. A forced call, a
 * change in the notification-enabled state cached in PushNetwork.debugMode, or a new numeric user
 * id marks an upload as needed, and a user id change also forces it. Each non-null pushBeans entry
 * is then either skipped by its upload time or passed to uploadToken 150 ms later on mainHandler.
 */
package com.zentezo.component.push.lzpushsdk.impl

import java.util.Date
import app.common.util.DateUtils
import app.common.util.DeviceInfo2
import app.common.util.PushLog

internal fun PushNetwork.refreshToken(
    force: Boolean, source: Int,
    userId: String?,
) {
    PushLog.infoTagged(
        "PushNetwork",
        "refreshToken(刷新token)：force=$force,source=$source, cacheNotificationEnabled=${PushNetwork.debugMode}",
    )

    var isForce = force
    var isNeedUploadToken = false
    // 如果是强制刷新，直接刷新
    if (isForce) {
        isNeedUploadToken = true
        PushLog.infoTagged(
            "PushNetwork",
            "force refreshToken(强制刷新token)${Thread.currentThread()}",
        )
    } else {
        val currentNotification: Boolean = DeviceInfo2.areNotificationsEnabled(this.context)
        // The cache is updated here, so one state change triggers one upload rather than one per
        // call.
        val isVersionDiffNotification: Boolean = currentNotification != PushNetwork.debugMode
        if (isVersionDiffNotification) {
            PushNetwork.debugMode = currentNotification
            isNeedUploadToken = true
            PushLog.infoTagged(
                "PushNetwork",
                "通知栏状态变更，刷新token=$isVersionDiffNotification",
            )
        }
    }
    // 替换userid
    pushConfig?.apply {
        if (!userId.isNullOrBlank() && this.userId.toString() != userId) {
            try {
                PushLog.warnTagged("PushNetwork", "替换userid：${this.userId.toString()} to $userId")
                // A non-numeric id makes toLong throw, leaving the old id and no extra upload.
                this.userId = userId.toLong()

                isNeedUploadToken = true
                isForce = true
            } catch (e: Exception) {
                PushLog.errorWithTag("PushNetwork", e)
            }
        }
    }
    pushBeans.forEach { item ->
        val bean = item.value ?: return@forEach
        val upTime = bean.uploadTime

        // Beans without an upload time are always scheduled; one uploaded today is skipped unless
        // forced, or needed and isWithinMillis is false for 1500 ms.
        if (upTime != null) {
            // 当天已上报且无需立即重新上报时跳过
            if (DateUtils.isSameDay(
                    Date(),
                    upTime,
                ) &&
                ((!isNeedUploadToken || DateUtils.isWithinMillis(Date(), upTime, 1500))) &&
                !isForce
            ) {
                PushLog.warnTagged(
                    "PushNetwork",
                    "refreshToken warn : isNeedUploadToken=$isNeedUploadToken,but quick,pushBean=$bean",
                )
                return@forEach
            }
        }

        mainHandler.postDelayed(
            {
                uploadToken(
                    this.pushConfig,
                    bean,
                    source,
                )
            },
            150,
        )
    }
}
