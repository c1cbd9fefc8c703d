/*
 * Boot task that initialises TekiApm with the app context and an app id, then passes the device id
 * from AppChannelInfo to setAppSecret.
 */
package com.ralrotec.ivoice.boot.task

import app.channel.AppChannelInfo
import com.zentezo.component.tekiapm.TekiApm
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.utils.CommonUtils

class TekiApmTask(vararg request: String) :
    BootTask("BOOT_TEKI_APM_TASK", *request) {

    override suspend fun bootRun() {
        TekiApm.init(CommonUtils.getAppContext(), "YOUR_APP_ID")
        TekiApm.setAppSecret(AppChannelInfo.deviceId)
    }

    companion object
}
