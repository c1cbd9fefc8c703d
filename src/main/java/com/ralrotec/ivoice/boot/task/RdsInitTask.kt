/*
 * Boot task, gated by the RDS flag in AppConfig, that initialises RDSAgent with the app context,
 * an app id, the channel name and the device id. It then keeps the agent's user id in step with
 * the session: the session uid is set on login and cleared to null on logout. Any exception during
 * this setup is logged and the boot run continues.
 */
package com.ralrotec.ivoice.boot.task

import app.channel.AppChannelInfo
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig

class RdsInitTask(vararg request: String) : BootTask("BOOT_RDS_INIT_TASK", *request) {
    override suspend fun bootRun() {
        try {
            Logz.i("initRDS")
            RDSAgent.init(CommonUtils.getAppContext(), "YOUR_APP_ID", AppChannelInfo.channelName, AppChannelInfo.deviceId)
            // Hooks are added only after init returns; if init throws, no session callbacks are
            // registered.
            MSKUserSession.addLoginCallback {
                RDSAgent.setUserId(MSKUserSession.uid)
            }
            MSKUserSession.addLogoutCallback {
                RDSAgent.setUserId(null)
            }
        } catch (th: Exception) {
            Logz.e(th)
        }
    }

    /**
     * Evaluated on each call against the loaded config.
     */
    override fun shouldRun() = AppConfig.getInstance().isRdsEnabled

    companion object
}
