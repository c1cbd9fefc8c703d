/*
 * Supplies a smaller boot task list under the name QuasaFenServiceBoot. Base init and app config
 * get no names, then the Logan, RDS and APM tasks each get the same four names:
 * BOOT_INIT_APPCONFIG_TASK, BOOT_PERMISSION_GRANTED, BOOT_HAS_ACCEPT_AGREEMENT and BOOT_START.
 * getItems builds a new list on each call.
 */
package boot

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.ItemSource
import com.ralrotec.ivoice.boot.task.AppConfigTask
import com.ralrotec.ivoice.boot.task.BaseInitBootTask
import com.ralrotec.ivoice.boot.task.LoganBootTask
import com.ralrotec.ivoice.boot.task.RdsInitTask
import com.ralrotec.ivoice.boot.task.TekiApmTask
import app.common.AppContextHolder

class QuasaFenBoot : ItemSource {
    companion object {
        /**
         * Computed once, when the companion is first loaded, by appending the :itnetservice suffix
         * to the process name reported by AppContextHolder.
         */
        val processName = AppContextHolder.currentProcessName() + ":itnetservice"
        val initTaskNames = arrayOf("BOOT_BASE_INIT_TASK")
    }

    override fun getName(): String {
        return "QuasaFenServiceBoot"
    }

    override fun getItems(): List<BootTask> {
        return listOf(
            BaseInitBootTask(),
            // appconfig
            AppConfigTask(),
            // logan
            LoganBootTask(
                "BOOT_INIT_APPCONFIG_TASK",
                "BOOT_PERMISSION_GRANTED",
                "BOOT_HAS_ACCEPT_AGREEMENT",
                "BOOT_START"
            ),
            //rds
            RdsInitTask(
                "BOOT_INIT_APPCONFIG_TASK",
                "BOOT_PERMISSION_GRANTED",
                "BOOT_HAS_ACCEPT_AGREEMENT",
                "BOOT_START"
            ),
            //apm
            TekiApmTask(
                "BOOT_INIT_APPCONFIG_TASK",
                "BOOT_PERMISSION_GRANTED",
                "BOOT_HAS_ACCEPT_AGREEMENT",
                "BOOT_START"
            )
        )
    }
}
