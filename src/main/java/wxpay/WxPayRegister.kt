/*
 * Extension on PayLauncher.Config that registers a WxPayMethod under its own pay type string.
 */
package wxpay

import app.pay.PayLauncher

fun PayLauncher.Config.registerPayMethod() {
    val payMethod = WxPayMethod()
    registerPayMethod(payMethod.getPayType(), payMethod)
}
