/*
 * Lazily builds one UrlCenter per QuasaFenInstance and caches it in the instance's services map
 * under "url_center", so later calls get the same object.
 */
package com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import app.common.AppContextHolder.getAppContext

//获取或创建UrlCenter
@Synchronized
fun QuasaFenInstance.getUrlCenter(): UrlCenter {
    var module = services["url_center"]
    // A missing entry, or any value that is not a UrlCenter, is replaced; the lock is shared by
    // all instances because this is a top-level function.
    if (module !is UrlCenter) {
        module = UrlCenter(
                getAppContext(),
                identity,
                QuasaFenInstance.DeviceInfo2.channel, this@getUrlCenter.findPolicyTowerBridge()
        )
        services["url_center"] = module
    }
    return module
}
