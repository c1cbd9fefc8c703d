/*
 * Initializes Cashier with the app id, version and channel. It then registers the Alipay and
 * PayChannel payment routes inside the callback handed to Cashier, with tracer calls bracketing
 * both the task and the callback.
 */
package com.ralrotec.ivoice.boot.task

import cashier.Cashier
import com.zentezo.component.paylauncher.alipay.AlipayRegister
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import density.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz
import payment.PayChannel

class BootCashierTask(vararg request: String) : BootTask("BOOT_CASHIER_TASK", *request) {

    companion object

    override suspend fun bootRun() {
        BlockTracer2.enter(10641)
        Logz.i("BootCashierTask", "bootRun")
        // Registration sits in the trailing lambda, so it runs only when Cashier invokes that
        // callback.
        Cashier.initAndRegister(DensityUtils.getAppContext(), "YOUR_APP_ID", Constants.getAppVersion(), Constants.getChannelId()) {
            BlockTracer2.enter(10642)
            AlipayRegister.register(this)
            PayChannel.register(this)
            BlockTracer2.exit(10642)
        }
        BlockTracer2.exit(10641)
    }

}
