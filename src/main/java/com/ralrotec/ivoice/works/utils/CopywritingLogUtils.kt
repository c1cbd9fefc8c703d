/*
 * Logs copy library tab selections at info level under one fixed tag.
 */
package com.ralrotec.ivoice.works.utils

import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 文案库弹窗的日志。
 */
object CopywritingLogUtils {
    private const val TAG = "CopywritingLibrary"

    fun logTabSelected(tabName: String) {
        Logz.tag(TAG).i("tab selected: $tabName")
    }
}
