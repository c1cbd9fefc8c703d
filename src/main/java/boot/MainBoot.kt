/*
 * Declares the boot tasks for MainBoot and the event name sets they are built with, exposing both
 * through the ItemSource methods. The companion builds layered name arrays, each extending the
 * previous one, and getItems passes them to task constructors by vararg spreading, returning a
 * fresh list on every call. Separately, the companion reads the BootTaskMapper event snapshot to
 * tell whether both splash names have been recorded.
 */
package boot

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.boot.core.ItemSource
import com.ralrotec.ivoice.boot.task.AccountStorageInitTask
import com.ralrotec.ivoice.boot.task.ActivityBlockBootTask
import com.ralrotec.ivoice.boot.task.AppConfigTask
import com.ralrotec.ivoice.boot.task.AppEntryBootTask
import com.ralrotec.ivoice.boot.task.ApplicationEntryBootTask
import com.ralrotec.ivoice.boot.task.BaseInitBootTask
import com.ralrotec.ivoice.boot.task.BootBuglyInitTask
import com.ralrotec.ivoice.boot.task.BootBytedanceADSTask
import com.ralrotec.ivoice.boot.task.BootLZTrackerTask
import com.ralrotec.ivoice.boot.task.BootSensorsDataTask
import com.ralrotec.ivoice.boot.task.BootSmTask
import com.ralrotec.ivoice.boot.task.BootUATask
import com.ralrotec.ivoice.boot.task.CashierBootTask
import com.ralrotec.ivoice.boot.task.CobubEventTask
import com.ralrotec.ivoice.boot.task.CompConfigTask
import com.ralrotec.ivoice.boot.task.GlideInitTask
import com.ralrotec.ivoice.boot.task.LoganBootTask
import com.ralrotec.ivoice.boot.task.NetCheckBootTask
import com.ralrotec.ivoice.boot.task.NetworkCoreBootTask
import com.ralrotec.ivoice.boot.task.NotificationInitBootTask
import com.ralrotec.ivoice.boot.task.PasswordFreeLoginBootTask
import com.ralrotec.ivoice.boot.task.PushSdkBootTask
import com.ralrotec.ivoice.boot.task.RdsInitTask
import com.ralrotec.ivoice.boot.task.ShareAuthTask
import com.ralrotec.ivoice.boot.task.SigningValidateTask
import com.ralrotec.ivoice.boot.task.SplashPrefetchTask
import com.ralrotec.ivoice.boot.task.TekiApmTask
import com.ralrotec.ivoice.boot.task.WebViewBootTask

class MainBoot : ItemSource {
    companion object {
        /**
         * The four base names; appEntry tasks receive exactly this set, without the permission
         * names.
         */
        val baseTaskNames = arrayOf(
            "BOOT_BASE_INIT_TASK",
            "BOOT_APPLICATION_ENTRY_TASK",
            "BOOT_INIT_APPCONFIG_TASK",
            "BOOT_ACCOUNT_STORAGE_INIT_TASK"
        )
        val permissionNames =
            arrayOf(
                "BOOT_PERMISSION_GRANTED",
                "BOOT_HAS_ACCEPT_AGREEMENT",
                "BOOT_SIGNING_VALIDATE"
            )
        /**
         * Array plus yields a new array, so initTaskNames holds 7 names: the 4 base names followed
         * by the 3 permission names.
         */
        val initTaskNames = baseTaskNames + permissionNames
        /**
         * Holds 8 names: all 7 init names followed by BOOT_NET_CORE_TASK.
         */
        val netTaskNames = initTaskNames + "BOOT_NET_CORE_TASK"
        val appEntryNames = arrayOf("BOOT_APP_ENTRY_TASK")
        /**
         * Holds 9 names: the 8 network names followed by BOOT_TEKI_APM_TASK; in getItems only
         * BootBuglyInitTask receives this list.
         */
        val tekiApmNames = netTaskNames + "BOOT_TEKI_APM_TASK"

        /**
         * Two names, BOOT_APP_ENTRY_TASK and BOOT_HAS_SPLASH, and the snapshot check below
         * requires both.
         */
        private val splashNames = appEntryNames + "BOOT_HAS_SPLASH"

        fun getSplashNames(): Array<String> = splashNames

        /**
         * Delegates to isBaseTasksLoaded, so every read queries the mapper snapshot again instead
         * of caching a result.
         */
        val isSplashNames: Boolean
            get() = isBaseTasksLoaded()

        /**
         * Once the mapper has recorded BOOT_APP_ENTRY_TASK, a new LZNavBarActivity goes straight to
         * the main page.
         */
        fun mainEvent(): String = appEntryNames[0]

        // 判断 splash 的前置事件是否都已完成
        fun isBaseTasksLoaded(): Boolean {
            // With no mapper instance or no snapshot, the check returns false rather than
            // throwing.
            val mapper = BootTaskMapper.getInstance()
            val events = mapper?.getEventsSnapshot()
            if (mapper != null && events != null) {
                // Needs every splash name; a snapshot holding only BOOT_APP_ENTRY_TASK, for
                // example, gives false.
                return events.containsAll(getSplashNames().toList())
            }
            return false
        }
    }

    override fun getName(): String {
        return "MainBoot"
    }

    override fun getItems(): List<BootTask> {
        // Each task receives the names passed to its constructor, and because the arrays nest, a
        // task given netTaskNames also gets every init name. SigningValidateTask, BaseInitBootTask
        // and AppConfigTask get none. BootSensorsDataTask gets the 3 permission names plus
        // BOOT_SENSORS_GRANTED but no base names, and BootSmTask gets the 8 network names plus
        // BOOT_SENSORS_DATA_TASK.
        val items = listOf(
            SigningValidateTask(),
            BaseInitBootTask(),
            AccountStorageInitTask(
                "BOOT_BASE_INIT_TASK"
            ),
            BootUATask(*initTaskNames),
            ShareAuthTask(*initTaskNames),
            LoganBootTask(*initTaskNames),
            BootSensorsDataTask(*(permissionNames + "BOOT_SENSORS_GRANTED")),
            // 网络配置
            NetworkCoreBootTask(*initTaskNames),
            ApplicationEntryBootTask(
                "BOOT_BASE_INIT_TASK"
            ),
            // 加载配置
            AppConfigTask(),
            GlideInitTask(*netTaskNames),
            // 开屏获取
            SplashPrefetchTask(*netTaskNames),
            // teki
            TekiApmTask(*netTaskNames),
            // 免密登录
            PasswordFreeLoginBootTask(*netTaskNames),
            CobubEventTask(*netTaskNames),
            BootBytedanceADSTask(*initTaskNames),
            RdsInitTask(*initTaskNames),
            // 应用进入
            AppEntryBootTask(*baseTaskNames),
            PushSdkBootTask(*netTaskNames),
            NotificationInitBootTask(*initTaskNames),
            BootLZTrackerTask(*netTaskNames),
            BootSmTask(*(netTaskNames + "BOOT_SENSORS_DATA_TASK")),
            NetCheckBootTask(*netTaskNames),
            CompConfigTask(*netTaskNames),
            // 收银台
            CashierBootTask(*initTaskNames),
            WebViewBootTask(*initTaskNames),
            ActivityBlockBootTask(*appEntryNames),
            BootBuglyInitTask(*tekiApmNames)
        )
        return items
    }
}
