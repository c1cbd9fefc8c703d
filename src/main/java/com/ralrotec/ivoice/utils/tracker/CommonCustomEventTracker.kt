/*
 * Sends custom analytics events: launch and login activity, install, app-store referrer
 * attribution, and OAID and device identifiers. onPrivacyAgreed only initializes the SDK, and
 * afterPrivacyAgreed does not call initSdk itself. Most reports start a GlobalScope coroutine that
 * reads the id result from TrackerUtils, builds a JSONObject and passes it to
 * AnalyticsFacade.track. flush forces the analytics SDK to send queued events right away.
 */
package com.ralrotec.ivoice.utils.tracker

import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import app.common.AppContextHolder
import com.ralrotec.ivoice.common.constants.Constants
import density.DensityUtils
import com.ralrotec.ivoice.utils.LogUtil
import sdk.SdkInitializer
import app.analytics.AnalyticsFacade

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 通用自定义事件上报
 */
object CommonCustomEventTracker {

    /**
     * 活跃用户类型
     * 1-冷启动，2-热启动，3-登录
     */
    enum class ActiveUser(val actionType: String) {
        /**
         * Each code is sent as a string in the action_type property of EVENT_ACTIVE_USERS.
         */
        COLD_START("1"),
        HOT_START("2"),
        LOGIN("3")
    }

    /**
     * 打印ua
     */
    fun init() {
        // Main.immediate runs the log at once when already on the main thread; otherwise it is
        // posted there.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            LogUtil.log(this, "ua = ${TrackerUtils.getUserAgent()}")
        }
    }

    /**
     * 初始化sdk
     */
    fun initSdk() {
        SdkInitializer.initialize(
            DensityUtils.getContext(),
            Constants.deviceIdOverride,
            Constants.channelId
        )
    }

    /**
     * 用户同意隐私协议：初始化sdk
     */
    fun onPrivacyAgreed() = initSdk()

    /**
     * 同意隐私协议之后：上报安装、应用市场归因与OAID结果
     */
    fun afterPrivacyAgreed() {
        reportInstallResult()
        reportMarketDownloadStoreResult()
        reportPublicActiveUploadOaidResult()
    }

    /**
     * 上报活跃用户
     */
    fun reportActiveUser(activeUser: ActiveUser) {
        // No dispatcher is given, so this runs on Dispatchers.Default and returns before the event
        // is tracked; events from several calls may arrive in any order.
        GlobalScope.launch {
            val idResult = TrackerUtils.getIdResult()
            val customParams = JSONObject().apply {
                // JSONObject.put with a null value removes the key, so a null androidId drops the
                // field rather than sending an empty string.
                put("androidId", idResult.getDeviceInfo().androidId)
                put("attribute_ua", TrackerUtils.getUserAgent())
                put("action_type", activeUser.actionType)
                put("channelId", Constants.adPlatform)
            }
            AnalyticsFacade.track("EVENT_ACTIVE_USERS", customParams)
        }
    }

    /**
     * 立即发送已记录的事件
     */
    fun flush() {
        com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance().flush()
    }

    /**
     * 获取厂商应用分发服务的归因信息
     */
    @Suppress("SameParameterValue")
    private fun queryReferrerInfo(oaId: String): JSONObject {
        val result = JSONObject()
        val uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5")
        // The package name is passed only as selectionArgs, with a null selection string.
        val pkgArr = arrayOf(AppContextHolder.getPackageName())
        var cursor: Cursor? = null
        try {
            var referrer: String
            var clickTime: String
            var installTime: String
            var storeIntent: String
            var strTrackId = ""

            cursor =
                AppContextHolder.getContext().contentResolver.query(uri, null, null, pkgArr, null)
            // A null cursor returns the empty object, so the caller sends no event.
            if (cursor == null) {
                LogUtil.log(this@CommonCustomEventTracker, "归因信息为空")
                return result
            }
            // The return value of moveToFirst is not checked; an empty cursor makes getString
            // throw, which the outer catch logs.
            cursor.moveToFirst()
            // 列0: referrer，列1: 点击时间，列2: 安装时间，列4: trackid
            if (cursor.columnCount > 4) {
                referrer = cursor.getString(0) ?: ""
                clickTime = cursor.getString(1) ?: ""
                installTime = cursor.getString(2) ?: ""
                storeIntent = cursor.getString(4) ?: ""
            } else if (cursor.columnCount > 2) {
                referrer = cursor.getString(0) ?: ""
                clickTime = cursor.getString(1) ?: ""
                installTime = cursor.getString(2) ?: ""
                storeIntent = ""
            } else {
                LogUtil.log(this@CommonCustomEventTracker, "不支持归因")
                referrer = ""
                clickTime = ""
                installTime = ""
                storeIntent = ""
            }

            if (storeIntent.isNotEmpty()) strTrackId = storeIntent
            // Without a referrer the result stays empty, which the caller's has("referrer") check
            // treats as nothing to report.
            if (TextUtils.isEmpty(referrer)) return result

            result.put("channelName", "huawei")
            result.put("packageName", pkgArr[0])
            result.put("referrer", referrer)
            result.put("clickTime", clickTime)
            result.put("installTime", installTime)
            result.put("oaId", oaId)

            // An empty track id is stored as an empty string; otherwise it is parsed as a nested
            // JSON object.
            if (TextUtils.isEmpty(strTrackId)) {
                result.put("trackid", strTrackId)
            } else {
                try {
                    result.put("trackid", JSONObject(strTrackId))
                } catch (e: Exception) {
                    LogUtil.log(this@CommonCustomEventTracker, "trackid解析异常: ${e.message}")
                    // A parse failure happens before put, so the raw string is stored as a
                    // fallback.
                    if (!result.has("trackid")) {
                        result.put("trackid", strTrackId)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception after "referrer" was put still returns the partly filled object, which
            // the caller would report.
            LogUtil.log(this@CommonCustomEventTracker, "获取归因信息异常: ${e.message}")
        } finally {
            // Runs on every path, including the early returns above.
            cursor?.close()
        }
        return result
    }

    /**
     * 上报安装结果
     */
    fun reportInstallResult() {
        AnalyticsFacade.track("InstallResult")
    }

    /**
     * 上报应用市场下载归因结果
     */
    fun reportMarketDownloadStoreResult() {
        GlobalScope.launch {
            val idResult = TrackerUtils.getIdResult()
            // The OAID is passed only when the id lookup succeeded; otherwise an empty string is
            // used.
            val publicAttributionInfo = queryReferrerInfo(
                if (idResult.getIsSuccess()) idResult.getOaidInfo().oaid ?: "" else ""
            )
            // The event is sent only when the lookup found a non-empty referrer.
            if (publicAttributionInfo.has("referrer")) {
                AnalyticsFacade.track("EVENT_MARKET_DOWNLOAD_STORE_RESULT",
                    publicAttributionInfo)
            }
        }
    }

    /**
     * 上报OAID及设备标识信息
     */
    fun reportPublicActiveUploadOaidResult() {
        GlobalScope.launch {
            val idResult = TrackerUtils.getIdResult()
            val customParams = JSONObject().apply {
                // Every key is written in both branches, so the event always has the same fields,
                // with empty strings for unknown values.
                if (idResult.getIsSuccess()) {
                    put("oaId", idResult.getOaidInfo().oaid ?: "")
                    put("vaId", idResult.getOaidInfo().vaid ?: "")
                    put("aaId", idResult.getOaidInfo().aaid ?: "")
                    // The flag is sent as the string "true" or "false", not as a JSON boolean.
                    put("isSupported", if (idResult.getOaidInfo().isSupported) "true" else "false")
                } else {
                    put("oaId", "")
                    put("vaId", "")
                    put("aaId", "")
                    put("isSupported", "false")
                }
                if (idResult.getHasDeviceInfo()) {
                    put("androidId", idResult.getDeviceInfo().androidId ?: "")
                    put("imei", idResult.getDeviceInfo().imei ?: "")
                    put("macAddr", idResult.getDeviceInfo().macAddr ?: "")
                    put("model", idResult.getDeviceInfo().model ?: "")
                    put("serailNo", idResult.getDeviceInfo().serialNo ?: "")
                } else {
                    put("androidId", "")
                    put("imei", "")
                    put("macAddr", "")
                    put("model", "")
                    put("serailNo", "")
                }
                put("attribute_ua", TrackerUtils.getUserAgent())
                // These keys are always sent as empty strings.
                put("idfa", "")
                put("idfv", "")
                put("channelId", Constants.adPlatform)
            }
            AnalyticsFacade.track("EVENT_PUBLIC_ACTIVE_UPLOAD_OAID_RESULT", customParams)
        }
    }
}
