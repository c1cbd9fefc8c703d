/*
 * Boot task that initialises NotificationHelper with the app_name string from org.libpag's R
 * class. Any exception from reading the string or from init is logged, not rethrown.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.sdk.notification.NotificationHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import org.libpag.R

class NotificationInitBootTask(vararg requires: String) :
    BootTask("BOOT_NOTIFICATION_INIT_TASK", *requires) {

    override suspend fun bootRun() {
        try {
            NotificationHelper.init(CommonUtils.appContext.getString(R.string.app_name))
        } catch (e: Exception) {
            Logz.e(e)
        }
    }

    companion object
}
