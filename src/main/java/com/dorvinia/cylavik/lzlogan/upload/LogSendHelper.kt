/*
 * Decides which Logan log files fall inside an upload time window and checks the preconditions for
 * an upload: the configured upload flag and network connectivity. collectFileNeedUpload turns a
 * window into a map of record URIs to file names, and checkIsNeedUpload tests a single file name
 * against a window given in seconds.
 */
package com.dorvinia.cylavik.lzlogan.upload

import android.net.Uri
import com.zentezo.component.basetool.common.NetStateWatcher
import com.dorvinia.cylavik.lzlogan.Logz
import com.dianping.logan.Logan

internal object LogSendHelper {
    fun collectFileNeedUpload(timeMillis: Long): Map<Uri, String>? {
        // Example: timeMillis 172800000 gives seconds 86400..172800, which the overload widens to
        // milliseconds 1..172800000.
        return collectFileNeedUpload((timeMillis - 86400000L) / 1000, timeMillis / 1000)
    }

    @JvmStatic
    fun collectFileNeedUpload(uploadStartSecond: Long, uploadEndSecond: Long): Map<Uri, String>? {
        val fileTimes = Logan.getFileNames()?.map { Logan.parseTimestamp(it) } ?: return null
        // The window starts one day before the requested start time
        val range = (uploadStartSecond * 1000 - 86400000L + 1L)..(uploadEndSecond * 1000)
        // No matching files give an empty map, while null means Logan returned no name list; for a
        // repeated URI, associate keeps the later name.
        return fileTimes.filter { it in range }
            .flatMap { Logan.getFileRecords(it) }
            .associate { it.uri to it.fileName }
    }

    fun checkIsNeedUpload(uploadStartSecond: Long, uploadEndSecond: Long, fileName: String, fromSdk: Boolean): Boolean {
        try {
            if (fromSdk) {
                val timestampStr = Logan.parseTimestamp(fileName)
                val timestamp = timestampStr / 1000
                return (uploadStartSecond <= timestamp) && (timestamp <= uploadEndSecond)
            } else {
                // The name must be a plain millisecond number, and a failed parse is logged and
                // counts as not needing upload; both bounds are inclusive, in whole seconds.
                val timestamp = fileName.toLong() / 1000
                return (uploadStartSecond <= timestamp) && (timestamp <= uploadEndSecond)
            }
        } catch (e: Exception) {
            Logz.e(e.toString())
        }
        return false
    }

    @JvmStatic
    fun checkDueUploadBefore(): Boolean {
        return Logz.config.mUploadFlag
    }

    @JvmStatic
    fun checkNetworkAvailable(): Boolean {
        return NetStateWatcher.isConnected()
    }
}
