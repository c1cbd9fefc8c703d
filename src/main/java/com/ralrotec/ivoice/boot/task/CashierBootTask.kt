/*
 * Boot task that initialises PayLauncher with the app context, a fixed aid, the device id as
 * service token and the channel name. Inside the init block it registers the Alipay method and
 * then registerPayMethod from the wxpay package.
 */
package com.ralrotec.ivoice.boot.task

import app.channel.AppChannelInfo
import app.pay.PayLauncher
import com.zentezo.component.paylauncher.alipay.registerAliPayMethod
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import wxpay.registerPayMethod

/**
 * 支付sdk初始化
 */
class CashierBootTask(vararg requires: String) : BootTask(
    "BOOT_CASHIER_TASK",
    *requires
) {
    override suspend fun bootRun() {

        Logz.i(TAG, "bootRun")

        PayLauncher.initAndRegister(
            appContext = CommonUtils.appContext,
            aid = "26929596",
            serviceToken = AppChannelInfo.deviceId,
            channel = AppChannelInfo.channelName
        ) {
            registerAliPayMethod()
            registerPayMethod()
        }
    }

    companion object {
        private const val TAG = "BootCashierTask"
    }
}
