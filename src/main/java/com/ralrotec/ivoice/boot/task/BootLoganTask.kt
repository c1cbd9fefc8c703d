package com.ralrotec.ivoice.boot.task

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.MethodTracer
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz

class BootLoganTask(vararg request: String) : BootTask("BOOT_LOGAN_TASK", *request) {

    companion object

    suspend override fun bootRun() {
        MethodTracer.enter(10663)
        Log.i("BOOT_LOGAN_TASK", "bootRun")
        Logz.init(DensityUtils.getAppContext(), "YOUR_APP_ID", Constants.getAppVersion(), Constants.getChannelId())
        MSKUserSession.addLoginListener{
            MethodTracer.enter(10664)
           // A missing or non-numeric user id is sent as 0. That is the same value the logout
           // listener sets.
           Logz.setUserId(com.ralrotec.ivoice.user.MSKUserSession.getUserId()?.toLongOrNull() ?: 0L)
            MethodTracer.exit(10664)
        }
        MSKUserSession.addLogoutListener{
            MethodTracer.enter(10666)
            Logz.setUserId(0)
            MethodTracer.exit(10666)
        }
        MethodTracer.exit(10663)
    }

}
