package com.ralrotec.ivoice.boot.task

import cashier.Cashier
import com.zentezo.component.paylauncher.alipay.AlipayRegister
import com.zentezo.component.tekiapm.tracer.block.MethodTracer
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.utils.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz
import payment.PayChannel

class BootCashierTask(vararg request: String) : BootTask("BOOT_CASHIER_TASK", *request) {

    companion object

    override suspend fun bootRun() {
        MethodTracer.enter(10641)
        Logz.i("BootCashierTask", "bootRun")
        // Inside the block, this is the lambda's receiver, not the task. Both payment channels
        // register against that receiver.
        Cashier.initAndRegister(DensityUtils.getAppContext(), "YOUR_APP_ID", Constants.getAppVersion(), Constants.getChannelId()) {
            MethodTracer.enter(10642)
            AlipayRegister.register(this)
            PayChannel.register(this)
            MethodTracer.exit(10642)
        }
        MethodTracer.exit(10641)
    }

}
