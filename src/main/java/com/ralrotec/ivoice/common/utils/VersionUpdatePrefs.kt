package com.ralrotec.ivoice.common.utils

import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import prefs.PreferenceStore
import java.util.Calendar

/**
 * 版本更新弹窗偏好存储
 *
 * 管理三个维度的持久化标记：
 * 1. 发布说明是否已展示过一次（按 versionCode 维度）
 * 2. 当天是否已展示过弹窗
 * 3. 用户是否已主动关闭过当前 buildNo 的更新弹窗
 */
object VersionUpdatePrefs {
    /** Tells the activity on top, where the update dialog shows by default. */
    val activityTracker: ActivityTaskManager get() = ActivityTaskManager.getInstance()


    /**
     * 发布说明是否已展示过
     *
     * @param versionCode 版本号
     * @return true-该版本说明已展示过，false-首次看到该版本
     */
    fun isNoteShown(versionCode: Int): Boolean {
        // The key carries the versionCode, so every new version starts with its own unseen note
        // flag.
        return PreferenceStore.getBoolean(
            "version_update_note_shown_$versionCode",
            false
        )
    }

    /**
     * 标记发布说明已展示
     *
     * @param versionCode 版本号
     */
    fun markNoteShown(versionCode: Int) {
        PreferenceStore.putBoolean(
            "version_update_note_shown_$versionCode",
            true
        )
    }

    /**
     * 当天是否已展示过弹窗
     *
     * @return true-上次展示时间在今天，false-今天未展示过或从未展示过
     */
    fun wasShownToday(): Boolean {
        val lastShown = PreferenceStore.getLong(
            "version_update_last_shown_date"
        )
        // Zero or less means no date was stored, so that case counts as not shown today.
        if (lastShown <= 0) return false
        val lastCal = Calendar.getInstance().apply { timeInMillis = lastShown }
        val todayCal = Calendar.getInstance()
        // Year and day-of-year must both match, because day-of-year alone would also match the
        // same date a year later. The comparison uses the device's default time zone.
        return lastCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                lastCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 标记弹窗已展示（记录当前时间）
     */
    fun markShownNow() {
        PreferenceStore.putLong(
            "version_update_last_shown_date",
            System.currentTimeMillis()
        )
    }

    /**
     * 用户是否已主动关闭过指定 buildNo 的弹窗
     *
     * @param targetBuildNumber 版本号
     * @return true-该 buildNo 不需要再展示
     */
    fun isDismissedForBuild(targetBuildNumber: String): Boolean {
        // A blank build number never counts as dismissed, so a missing buildNo keeps the dialog
        // eligible.
        if (targetBuildNumber.isBlank()) return false
        return PreferenceStore.getBoolean(
            "version_update_dismiss_build_$targetBuildNumber",
            false
        )
    }

    /**
     * 标记用户主动关闭了指定 buildNo 的弹窗
     *
     * @param targetBuildNumber 版本号
     */
    fun dismissForBuild(targetBuildNumber: String) {
        // This mirrors the blank check above, so no key is ever written for a blank build number.
        if (targetBuildNumber.isBlank()) return
        PreferenceStore.putBoolean(
            "version_update_dismiss_build_$targetBuildNumber",
            true
        )
    }
}
