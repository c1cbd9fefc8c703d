/*
 * Initialises RDSAgent with the app context, an app id, the channel id and the device id, then
 * keeps its user id in step with the session: set on login, null on logout. Errors are passed to
 * Logz.e instead of rethrown.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.appContext
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig

class BootRdsInitTask(vararg request:String): BootTask("BOOT_RDS_INIT_TASK",*request){

    override fun isEnabled(): Boolean {
        return AppConfig.e().i()
    }

    override suspend fun bootRun() {
        try {
            Logz.i("initRDS")
            RDSAgent.init(appContext(), "YOUR_APP_ID", Constants.getChannelId(), Constants.getDeviceId())
            MSKUserSession.onLogin {
                RDSAgent.setUserId(MSKUserSession.getUserId())
            }
            MSKUserSession.onLogout {
                // null here, where the push task passes "0" on logout.
                RDSAgent.setUserId(null)
            }
        } catch (e: Exception) {
            Logz.e(e)
        }
    }

    companion object
}
