/*
 * Registers an AliPayMethod on the config under its channel name.
 */
package com.zentezo.component.paylauncher.alipay

import app.pay.PayLauncher

fun PayLauncher.Config.registerAliPayMethod() {
  val method = AliPayMethod()
  registerPayMethod(method.channel, method)
}
