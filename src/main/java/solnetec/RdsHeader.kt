/*
 * Builds process-wide header data that is attached to RDS events, held as a single instance in the
 * companion object. init must run before getInstance, which throws until then. Later init calls
 * are ignored, so the first set of values stays. serialize hands the header to the serializer
 * configured on RDSAgentDelegate. toString renders the fields as key=value pairs joined by '&',
 * and it adds the time zone and NTP values read at the moment it is called.
 */
package solnetec

import com.zentezo.component.basetool.common.DeviceUtils
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.util.RdsLog
import com.dorvinia.cylavik.rds.util.getOsVersion
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * RDS header信息
 */
class RdsHeader private constructor(
    val deviceId: String?, // 设备ID
    val packageName: String?, // 包名
    val appKey: String?, //  app key
    val versionCode: String?, // versionCode
    val channelId: String?, // 渠道ID
    val appId: String?, // 应用id
    val processName: String?, // 进程名称
    val appStartTime: Long?,//应用启动时间
    val session: String?, // session
    val bizInfo: String?, //业务信息
    val deviceModel: String?, // 设备机型
    val versionName: String?,// verName ,
    val osVersion: String?, // OSVersion
    val emuScore: Int?

) : BaseEvent() {


    override fun serialize(): String {
        // The output format depends on the serializer configured in the RDS config, not on this
        // class.
        return RDSAgentDelegate.instance.rdsConfig.serializer.serialize(this)
    }

    override fun toString(): String {
        // The timezone, rtDelay and timeOffset values are computed on each call, so two calls can
        // differ even though the header fields do not change.
        return "deviceid=$deviceId&package=$packageName&appkey=$appKey&vercode=$versionCode&channelid=$channelId&appid=$appId&" +
                "processname=$processName&appSTime=$appStartTime&session=$session&timezone=${getTimeZone()}&" +
                "bizInfo=$bizInfo&devModel=$deviceModel&verName=$versionName&OSVersion=$osVersion&" +
                "emu_score=$emuScore&rtDelay=${NtpDelegate.getLastOffset()}&timeOffset=${NtpDelegate.getLastNtpTime()}"
    }

    override fun type(): Int {
        return TYPE_HEADER
    }

    /** 获取时间偏移（GMT + N） */
    private fun getTimeZone(): String {
        try {
            // The "Z" pattern yields a sign plus four digits for the default time zone, such as
            // "+0800" or "-0530".
            val pickedTime =
                SimpleDateFormat("Z", Locale.getDefault()).format(Date()) // -0800
            // The first three characters hold the sign and the hours: "+0800" gives 8 and "-0530"
            // gives -5, so any minute part is dropped.
            val rawOffset = pickedTime.substring(0, 3).toInt() // -08
            val hourOffset = if (rawOffset < 0) rawOffset else rawOffset
            // Non-negative hours get an explicit plus, so 8 becomes "GMT+8", while -5 already
            // carries its sign and becomes "GMT-5".
            return "GMT${if (hourOffset < 0) hourOffset else "+$hourOffset"}"
        } catch (e: java.lang.Exception) {
            RdsLog.error(e)
        }
        // This is reached only when formatting or parsing threw, and it yields an empty time zone
        // string.
        return ""
    }

    companion object {

        private var instance: RdsHeader? = null

        fun getInstance(): RdsHeader {
            if (instance == null) {
                // Fails fast when init has not run; callers must initialize the header before the
                // first event is built.
                throw RuntimeException("没有调用 RDSHeader 的 init 方法！");
            }
            return instance!!
        }

        /**
         * @param deviceId 设备ID
         * @param packageName 包名
         * @param appKey APP Key
         * @param versionCode App versionCode
         * @param channelId 渠道 App ChannelId
         * @param appId APP Id
         * @param processName 进程名称
         * @param appSTime 启动时间
         * @param verName App versionName
         * **/
        fun init(
            deviceId: String?, // 设备ID
            packageName: String?, // 包名
            appKey: String?, //  app key
            versionCode: String?, // versionCode
            channelId: String?, // 渠道ID
            appId: String?, // 应用id
            processName: String?, // 进程名称
            appSTime: Long?, //应用启动时间
            verName: String?,
            score: Int?,
            session:String?,
            timeZone:String?
        ) {
            // The first init wins: later calls, even with different arguments, leave the existing
            // header unchanged.
            if (instance != null) {
                return
            }

            instance = RdsHeader(
                deviceId,
                packageName,
                appKey,
                versionCode,
                channelId,
                appId,
                processName,
                appSTime,
                session,
                timeZone,
                DeviceUtils.getDeviceModel(),
                verName,
                getOsVersion(),
                score
            )
        }

    }

}
