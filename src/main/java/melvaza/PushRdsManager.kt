/*
 * Gathers device, network and push-SDK state, then hands it to PushRdsEventReporter, or, for
 * exposure on channel 8, to FcmPushReporter. Each report method reads the model, OS release,
 * network type and brand-derived device channel at call time. It converts the push channel with
 * PushChannelUtil.toChannel and wraps everything in a catch-all, so reporting never throws to the
 * caller. State such as the cached token, retry count, init status and first-launch flag comes
 * from the PushSdkState singleton. A DeviceInfo snapshot is cached here for fifteen minutes, so
 * repeated exposures do not query system services each time.
 */
package melvaza

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import app.common.util.DeviceBrand
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import com.zentezo.component.basetool.network.NetworkUtils
import com.zentezo.component.push.lzpushbase.bean.DeviceInfo
import com.zentezo.component.push.lzpushbase.bean.FcmStatData
import kotlin.math.abs
import push2.PushChannelUtil
import pushreport.FcmPushReporter

class PushRdsManager {
    companion object {
        val INSTANCE = PushRdsManager()
        fun getInstance() = INSTANCE
    }

    /**
     * Cached snapshot and the wall-clock time it was built. Together they decide whether
     * getDeviceInfo reuses the snapshot or rebuilds it.
     */
    private var deviceInfo: DeviceInfo? = null
    private var lastDeviceInfoTime: Long = 0

    /**
     * Returns the cached snapshot while it is under 15 minutes old (900000 ms). Otherwise it
     * rebuilds the snapshot from system services and stamps the time. A null context with no fresh
     * cache gives null, not the stale snapshot.
     */
    fun getDeviceInfo(context: Context?): DeviceInfo? {
        deviceInfo?.let {
            // abs makes a backward clock jump count as elapsed time too. For example, built at T
            // and asked at T+10 min reuses it; asked at T+20 min or T-20 min rebuilds it.
            if (abs(System.currentTimeMillis() - lastDeviceInfoTime) < 15 * 60 * 1000) {
                return it
            }
        }
        if (context != null) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            val interruptionFilter =
                notificationManager?.currentInterruptionFilter?.toString() ?: "unknown"
            // Left null when there is no PowerManager, so "unknown" stays distinct from false.
            var isPowerSaveMode: Boolean? = null
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            powerManager?.let {
                isPowerSaveMode = it.isPowerSaveMode
            }
            // ActivityManager.isBackgroundRestricted exists only from API 28 (P). Older devices
            // and a missing ActivityManager report false.
            val isBackgroundRestricted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activityManager?.isBackgroundRestricted ?: false
            } else {
                false
            }
            // Holds the negation of isIgnoringBatteryOptimizations: true when the app is not
            // exempt. It is false when there is no PowerManager.
            val isIgnoreBatteryOptimizations = powerManager?.let {
                !it.isIgnoringBatteryOptimizations(context.packageName)
            } ?: false


            // Notification state is coded 0 when notifications are enabled and 2 when they are
            // not.
            deviceInfo = DeviceInfo(
                if (notificationManagerCompat.areNotificationsEnabled()) 0 else 2,
                interruptionFilter, isPowerSaveMode,
                isBackgroundRestricted,
                isIgnoreBatteryOptimizations, DeviceInfo2.release
            )
            lastDeviceInfoTime = System.currentTimeMillis()
            return deviceInfo
        } else {
            // Reached only when the cache was missing or stale. The method then falls through to
            // return null.
            PushLog.warnTagged("MelvaZaManager", "maintainAndGetDeviceInfo context is null")
        }
        return null
    }

    /**
     * 上报SDK初始化
     *
     * @param pushChannel 推送通道
     * @param sdkVersion Push SKD的版本
     */
    fun reportInit(context: Context?, sdkVersion: String?, pushChannel: Int?, token: String?,
                   status: Int, errMsg:String?, initCost:Long?) {
        // Every value is read inside the try, so a failure in any lookup drops the init event
        // instead of crashing SDK start-up.
        try {
            val cachedToken = PushSdkState.getInstance().cachedToken
            val model = DeviceInfo2.model
            val networkType = NetworkUtils.getNetworkTypeName(context)
            val notifStatus: Boolean = DeviceInfo2.areNotificationsEnabled(context)
            val reCount = PushSdkState.getInstance().retryCount
            val sparePushChannel = PushChannelUtil.toChannel(pushChannel)
            // True when the channel in use differs from the device brand's own code. The raw
            // values are compared, before toChannel is applied.
            val spareChannel = (DeviceBrand.brandCode != pushChannel)
            val deviceChannel = PushChannelUtil.toChannel(DeviceBrand.brandCode)
            // isFirstLaunch also stores false, so only the first init report of an install carries
            // isFirst=1. Calling isFirstLaunch anywhere earlier would use up that value.
            val isFirst = PushSdkState.getInstance().isFirstLaunch()
            val systemVersion = DeviceInfo2.release
            PushRdsEventReporter.getInstance().reportPushInit(
                context,
                sparePushChannel,
                deviceChannel,
                sdkVersion,
                model,
                networkType,
                cachedToken,
                token,
                status,
                errMsg,
                reCount,
                initCost,
                spareChannel,
                notifStatus,
                isFirst,
                systemVersion
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("MelvaZaManager", e)
        }
    }

    /**
     * 上报消息被用户点击
     *
     * @param context 上下文
     * @param groupId pushId, 消息的id
     * @param pushChannel 推送通道
     * @param msgType 消息类型
     */
    fun reportMessageClick(context: Context?, groupId: String?, pushChannel: Int, msgType: Int, token: String?, sdkVersion: String?) {
        try {
            val model = DeviceInfo2.model
            val networkType = NetworkUtils.getNetworkTypeName(context)
            val notifStatus = DeviceInfo2.areNotificationsEnabled(context)
            val cachedToken = PushSdkState.getInstance().cachedToken
            // The SDK init status from PushSdkState is what gets reported as the event's
            // appLiveStatus.
            val initStatus = PushSdkState.getInstance().initStatus
            val sparePushChannel = PushChannelUtil.toChannel(pushChannel)
            val systemVersion = DeviceInfo2.release
            val deviceChannel = PushChannelUtil.toChannel(DeviceBrand.brandCode)
            PushRdsEventReporter.getInstance().reportNotificationClick(
                context,
                groupId,
                sparePushChannel,
                deviceChannel,
                sdkVersion,
                model,
                networkType, token,
                msgType,
                initStatus,
                (if (notifStatus) 1 else 0) == 1,
                cachedToken, systemVersion
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("MelvaZaManager", e)
        }
    }

    /**
     * 上报消息被用户展示、用户关闭通知栏、通知栏消息被删除
     *
     * @param context 上下文
     * @param groupId pushId
     * @param channel 推送通道
     * @param msgType 消息类型
     */
    fun reportExposure(
        context: Context?,
        groupId: String?,
        channel: Int,
        msgType: Int,
        pushSdkVersion: String?
        ,action: String?,
        title: String?
        ,bizType: String?,
        fcmStatData: FcmStatData?
    ) {
        try {
            val model = DeviceInfo2.model
            val networkType = NetworkUtils.getNetworkTypeName(context)
            val sparePushChannel = PushChannelUtil.toChannel(channel)
            val systemVersion = DeviceInfo2.release
            val deviceChannel = PushChannelUtil.toChannel(DeviceBrand.brandCode)
            // Calling this also refreshes the 15-minute device cache when it has expired.
            val deviceInfo = getDeviceInfo(context)
            // Channel 8 is routed to FcmPushReporter with the unconverted channel, the device
            // snapshot and fcmStatData. Every other channel goes through PushRdsEventReporter with
            // the toChannel value.
            if (channel == 8) {
                FcmPushReporter.reportFcm(
                    groupId,
                    action,
                    title,
                    channel,
                    deviceChannel,
                    pushSdkVersion,
                    msgType,
                    bizType,
                    deviceInfo,
                    fcmStatData
                )
            } else {
                PushRdsEventReporter.getInstance().reportNotificationExposure(
                    context,
                    groupId,
                    sparePushChannel,
                    deviceChannel,
                    pushSdkVersion,
                    msgType,
                    model,
                    networkType,
                    systemVersion,
                    action,title,
                    bizType
                )
            }

        } catch (e: Exception) {
            PushLog.errorWithTag("MelvaZaManager", e)
        }
    }

    /**
     * Adds the model, OS release, network type and converted channels to a token-upload result,
     * then forwards it. source is passed through unchanged.
     */
    fun reportUploadToken(
        context: Context?, pushChannel: Int, token: String?,
        rcode: Int, errMsg: String?, host: String?, source: Int
    ) {
        try {
            val model = DeviceInfo2.model
            val networkType = NetworkUtils.getNetworkTypeName(context)
            val sparePushChannel = PushChannelUtil.toChannel(pushChannel)
            val systemVersion = DeviceInfo2.release
            val deviceChannel = PushChannelUtil.toChannel(DeviceBrand.brandCode)
            PushRdsEventReporter.getInstance().reportUploadToken(
                context,
                sparePushChannel,
                deviceChannel,
                token,
                rcode, model, networkType, errMsg, systemVersion, host, source
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("MelvaZaManager", e)
        }
    }

    /**
     * 上传打点
     * @param context
     * @param pushChannel 
     * @param rcode
     * @param errMsg
     */
    fun reportUploadClick(
        context: Context?,
        pushChannel: Int?,
        token: String?,
        groupId: String?,
        rcode: Int,
        errMsg: String?,
        host: String?
    ) {
        try {
            val model = DeviceInfo2.model
            val networkType = NetworkUtils.getNetworkTypeName(context)
            // pushChannel may be null here, and it is passed to toChannel as is.
            val sparePushChannel = PushChannelUtil.toChannel(pushChannel)
            val systemVersion = DeviceInfo2.release
            val deviceChannel = PushChannelUtil.toChannel(DeviceBrand.brandCode)
            // The reporter takes groupId as its last argument, after host, so the order differs
            // from this method's own parameters.
            PushRdsEventReporter.getInstance().reportUploadClick(
                context,
                sparePushChannel,
                deviceChannel,
                token,
                rcode,
                model,
                networkType, errMsg,
                systemVersion,
                host,
                groupId
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("MelvaZaManager", e)
        }
    }
}
