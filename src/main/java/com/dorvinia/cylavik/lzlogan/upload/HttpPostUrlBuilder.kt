/*
 * Builds the query URLs for uploading log files, reporting sync state and polling for offline
 * upload commands, returning an empty string when a URL cannot be built. Every builder reads
 * device and app identity from Logz and SystemInfoUtils at call time. The upload and command
 * endpoints choose their host through usingHost, so the debug-mode flag is checked on each call,
 * not once. The two upload builders also hash the file to send its md5, and the debug flag decides
 * which debug parameters go at the end.
 */
package com.dorvinia.cylavik.lzlogan.upload

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.zentezo.component.basetool.env.Environments
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils
import com.dorvinia.cylavik.lzlogan.utils.MD5BuilderUtils
import com.dorvinia.cylavik.lzlogan.utils.SystemInfoUtils
import java.io.File
import java.io.IOException

internal object HttpPostUrlBuilder {
    /**
     * Appended in debug mode to both upload URLs and to the offline command URL, but not to the
     * sync report URL.
     */
    private const val DEBUG_MODE_SUFFIX = "&flash_debug_model_enable=true"
    /**
     * Both hosts can be changed within the module, and the getters below re-read them on every
     * build, so a change affects only URLs built afterwards.
     */
    internal var host = "https://upload.example"
    internal var debugHost = "https://upload.example"

    private val usingHost: String
        get() = if (Environments.isFlashDebugMode()) {
            debugHost
        } else {
            host
        }

    private val lizhiLogUploadUrlHeader: String
        get() = "$usingHost/log_upload"

    private val sdkLogUploadUrlHeader: String
        get() = "$usingHost/log_third_upload"

    // The sync report always goes to the release host, even in debug mode
    private val syncStateReportHeader: String
        get() = "$host/log_sync_report"

    private val offLineUploadUrlHeader: String
        get() = "$usingHost/check_log_cmd"

    /**
     * A null URI, an inaccessible URI or any exception during hashing or building gives an empty
     * string instead of a URL.
     */
    fun buildLizhiLogUploadUrl(context: Context, fileUri: Uri? = null, cmd: String?, syncId: String?, name: String?): String {
        fileUri ?: return ""
        try {
            if (FileDisposeUtils.isContentUriAccessible(context, fileUri)) {
                // The md5 comes from reading the whole content stream, so this step does I/O and
                // can throw into the catch below.
                val md5 = MD5BuilderUtils.getMD5FromInputStream(context.contentResolver.openInputStream(fileUri))
                var urlString = lizhiLogUploadUrlHeader +
                        "?deviceId=" + Logz.deviceId +
                        "&phoneModel=" + Uri.encode(SystemInfoUtils.getSystemModel()) +
                        "&appVer=" + SystemInfoUtils.getAppVersion(context) +
                        "&systemVer=" + Build.VERSION.RELEASE +
                        "&platform=android" +
                        "&name=" + Uri.encode(name) +
                        "&appId=" + (if (TextUtils.isEmpty(Logz.appId)) "0" else Logz.appId) +
                        "&md5=" + md5 +
                        "&userId=" + Logz.userId +
                        "&bizId=" + Logz.bizld
                // A null syncId leaves the parameter out entirely rather than sending an empty
                // value.
                if (syncId != null) {
                    urlString += "&syncId=$syncId"
                }
                urlString += if (Environments.isFlashDebugMode()) {
                    "&debug=1" + DEBUG_MODE_SUFFIX
                } else {
                    "&debug=0"
                }
                return urlString
            }
        } catch (e: Exception) {
            Logz.e(e.toString())
        }
        return ""
    }

    /**
     * Unlike the upload builders, this URL carries no name, md5 or syncId, and in debug mode it
     * adds only "&debug=1" without the flash suffix.
     */
    fun buildLogSyncStateReportUrl(): String {
        var urlString: String
        try {
            urlString = syncStateReportHeader +
                    "?deviceId=" + Logz.deviceId +
                    "&phoneModel=" + Uri.encode(SystemInfoUtils.getSystemModel()) +
                    "&appVer=" + SystemInfoUtils.getAppVersion(Logz.context) +
                    "&systemVer=" + Build.VERSION.RELEASE +
                    "&platform=android" +
                    "&appId=" + (if (TextUtils.isEmpty(Logz.appId)) "0" else Logz.appId) +
                    "&userId=" + Logz.userId +
                    "&bizId=" + Logz.bizld +
                    if (Environments.isFlashDebugMode()) {
                        "&debug=1"
                    } else {
                        "&debug=0"
                    }
        } catch (e: IOException) {
            urlString = ""
            Logz.e(e.toString())
        }
        return urlString
    }

    /**
     * The syncId is sent as the timestamp parameter and style=1 is always present; debug mode adds
     * only the flash suffix, with no debug=0/1 parameter, and an exception leaves the initial
     * empty string.
     */
    fun buildOffLineUploadUrl(syncId: Long): String {
        var urlString = ""
        try {
            urlString = offLineUploadUrlHeader +
                    "?deviceId=" + Logz.deviceId +
                    "&userId=" + Logz.userId +
                    "&platform=android" +
                    "&appId=" + (if (TextUtils.isEmpty(Logz.appId)) "0" else Logz.appId) +
                    "&appVer=" + SystemInfoUtils.getAppVersion(Logz.context) +
                    "&timestamp=" + syncId +
                    "&bizId=" + Logz.bizld +
                    "&style=1" + if (Environments.isFlashDebugMode()) {
                DEBUG_MODE_SUFFIX
            } else {
                ""
            }
        } catch (e: Exception) {
            Logz.e(e.toString())
        }
        return urlString
    }

    fun buildSdkLogUploadUrl(logFile: File, tag: String, syncId: String?): String {
        // A missing file returns early, so getFileMD5String below is only reached for a file that
        // existed at this check.
        if (!logFile.exists()) {
            return ""
        }
        try {

            var urlString = sdkLogUploadUrlHeader +
                    "?deviceId=" + Logz.deviceId +
                    "&name=" + Uri.encode(logFile.name) +
                    "&userId=" + Logz.userId +
                    "&tag=" + tag +
                    "&appVer=" + SystemInfoUtils.getAppVersion(Logz.context) +
                    "&systemVer=" + Build.VERSION.RELEASE +
                    "&platform=android" +
                    "&appId=" + (if (TextUtils.isEmpty(Logz.appId)) "0" else Logz.appId) +
                    "&md5=" + MD5BuilderUtils.getFileMD5String(logFile) +
                    "&bizId=" + Logz.bizld
            if (syncId != null) {
                urlString += "&syncId=$syncId"
            }
            urlString += if (Environments.isFlashDebugMode()) {
                "&debug=1" + DEBUG_MODE_SUFFIX
            } else {
                "&debug=0"
            }
            return urlString
        } catch (e: IOException) {
            Logz.e(e.toString())
        }
        return ""
    }
}
