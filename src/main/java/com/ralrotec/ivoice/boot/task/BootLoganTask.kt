/*
 * Initializes Logz and keeps its user id in step with the session: a login listener sets the id
 * and a logout listener resets it to 0.
 */
package com.ralrotec.ivoice.boot.task

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.user.MSKUserSession
import density.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz

class BootLoganTask(vararg request: String) : BootTask("BOOT_LOGAN_TASK", *request) {

    companion object

    suspend override fun bootRun() {
        BlockTracer2.enter(10663)
        Log.i("BOOT_LOGAN_TASK", "bootRun")
        Logz.init(DensityUtils.getAppContext(), "YOUR_APP_ID", Constants.getAppVersion(), Constants.getChannelId())
        MSKUserSession.addLoginListener{
            BlockTracer2.enter(10664)
           // A missing or non-numeric session id, such as null or "abc", becomes 0L, the same
           // value that logout sets.
           Logz.setUserId(com.ralrotec.ivoice.user.MSKUserSession.getUserId()?.toLongOrNull() ?: 0L)
            BlockTracer2.exit(10664)
        }
        MSKUserSession.addLogoutListener{
            BlockTracer2.enter(10666)
            Logz.setUserId(0)
            BlockTracer2.exit(10666)
        }
        BlockTracer2.exit(10663)
    }

}
