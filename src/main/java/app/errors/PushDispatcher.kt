/*
 * Gives push callers a fixed module name and the push address list, which is read from the URL
 * center of the instance for the given app id and channel.
 */
package app.errors

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.getUrlCenter

/**
 * 推送模块的地址获取入口。
 */
object PushDispatcher {

    /**
     * 返回推送模块名。
     */
    @JvmStatic
    fun pushModuleName(): String {
        return "PUSH"
    }

    /**
     * 获取推送模块的地址列表。
     */
    @JvmStatic
    fun fetchPushList(appId: String, channel: String?): List<String> {
        return QuasaFenInstance.getOrCreate(appId, channel).getUrlCenter()
            .listSortedUrls(module = UrlCenter.Module.PUSH)
    }

}
