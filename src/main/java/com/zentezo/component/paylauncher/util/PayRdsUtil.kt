/*
 * Builds event maps and reports them through the shared Statistic instance; order events start
 * from a base map of orderId, tpType and errMsg, and the order-result event adds rcode before it
 * is reported.
 */
package com.zentezo.component.paylauncher.util

import com.zentezo.component.basetool.common.Statistic

object PayRdsUtil {

    /**
     * Runs the block with a new HashMap as its receiver and returns the filled map.
     */
    fun createEventMap(block: HashMap<String, Any>.() -> Unit) = HashMap<String, Any>().apply(block)

    fun reportEvent(event: String, map: Map<String, Any>) {
        Statistic.getStatistic().logEvent(event, map)
    }

    /**
     * Returns a new map on each call, so callers can add keys, as postOrderResultEvent does.
     */
    fun getBaseMap(orderId: Long, tpType: String, errMsg: String): MutableMap<String, Any> {
        return createEventMap {
            this["orderId"] = orderId
            this["tpType"] = tpType
            this["errMsg"] = errMsg
        }
    }

    fun postPreOrderEvent(productId: Long, tpType: String, rcode: Int, errMsg: String) {
        reportEvent(
            "EVENT_SUPPORT_KYLIN_TP_PREORDER",
            createEventMap {
                this["productId"] = productId
                this["tpType"] = tpType
                this["rcode"] = rcode
                this["errMsg"] = errMsg
            }
        )
    }

    @JvmStatic
    fun postEvent(orderId: Long, tpType: String, errMsg: String, event: String) {
        reportEvent(event, getBaseMap(orderId, tpType, errMsg))
    }

    @JvmStatic
    fun postOrderResultEvent(orderId: Long, tpType: String, errMsg: String, rcode: Int) {
        val map = getBaseMap(orderId, tpType, errMsg)
        map["rcode"] = rcode
        reportEvent("EVENT_SUPPORT_KYLIN_TP_ORDER_RESULT", map)
    }

}
