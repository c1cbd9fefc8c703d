/*
 * Keeps a merge policy and a list of local URLs for each appId, and merges them with URLs obtained
 * from dispatch. mergeUrls builds the HTTP(S) and WS(S) lists separately through UrlUtils
 * filtering, then joins them with the requested protocol's list first. An appId with no
 * registration still gets its filtered dispatch URLs.
 */
package com.zentezo.quasafen.lthrift.service

import appinfo.AppInfo
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.Policy
import com.zentezo.quasafen.lthrift.TransferProtocol
import com.zentezo.quasafen.lthrift.utils.UrlUtils
import quasafen.report.QuasaFenLogger

object DispatchPolicyManager {
    private val TAG = "${AppInfo.appName}.ITHost"
    /**
     * Maps appId to its policy and local URLs; a later register for the same appId replaces the
     * earlier entry.
     */
    private val policies = HashMap<String, Pair<Policy, List<String>>>()

    fun register(appId: String, urls: List<String>, policy: Policy) {
        BlockTracer2.enter(21828)
        QuasaFenLogger.logInfo("$TAG", "appId=$appId," +
                " urls=$urls, policy=$policy")
        policies[appId] = Pair(policy, urls)
        BlockTracer2.exit(21828)
    }

    fun remove(appId: String): Boolean {
        BlockTracer2.enter(21829)
        val removed = policies.remove(appId)
        BlockTracer2.exit(21829)
        // True only if an entry for appId existed before the call.
        return removed != null
    }

    fun mergeUrls(appId: String, protocol: TransferProtocol, dispatchUrl: List<String>): List<String> {
        BlockTracer2.enter(21827)
        val httpList = mergeHttpsUrls(appId, dispatchUrl).toList()
        val wssList = mergeWssUrls(appId, dispatchUrl).toList()
        return (if (protocol == TransferProtocol.WEBSOCKET) {
            wssList.plus(httpList)
        } else {
            httpList.plus(wssList)
        }).also {
            BlockTracer2.exit(21827)
        }
    }

    fun mergeHttpsUrls(appId: String, dispatchUrl: List<String>): List<String> {
        BlockTracer2.enter(21825)
        // DISPATCH_FIRST and LOCAL_FIRST differ only in which source comes first. With no
        // registration or any other policy, dispatch URLs come first, and a null local list
        // filters to nothing.
        return when (policies[appId]?.first) {
            Policy.DISPATCH_FIRST -> UrlUtils.filterHttpsUrls(dispatchUrl) +
                    UrlUtils.filterHttpsUrls(policies[appId]!!.second)
            Policy.LOCAL_FIRST -> UrlUtils.filterHttpsUrls(policies[appId]!!.second) +
                    UrlUtils.filterHttpsUrls(dispatchUrl)
            else -> UrlUtils.filterHttpsUrls(dispatchUrl) +
                    UrlUtils.filterHttpsUrls(policies[appId]?.second)
        }.also {
            BlockTracer2.exit(21825)
        }
    }

    fun mergeWssUrls(appId: String, dispatchUrl: List<String>): List<String> {
        BlockTracer2.enter(21826)
        // Same ordering rules as mergeHttpsUrls, applied to WS(S) URLs.
        return when (policies[appId]?.first) {
            Policy.DISPATCH_FIRST -> UrlUtils.filterWssUrls(dispatchUrl) +
                    UrlUtils.filterWssUrls(policies[appId]!!.second)
            Policy.LOCAL_FIRST -> UrlUtils.filterWssUrls(policies[appId]!!.second) +
                    UrlUtils.filterWssUrls(dispatchUrl)
            else -> UrlUtils.filterWssUrls(dispatchUrl) +
                    UrlUtils.filterWssUrls(policies[appId]?.second)
        }.also {
            BlockTracer2.exit(21826)
        }
    }
}
