/*
 * Passes a native event ID and optional text to the shared Statistic instance as a string event.
 */
package com.zentezo.component.basetool.bridge

import com.zentezo.component.basetool.common.Statistic

/**
 * 为了方便JNI等其他组件调用统计能力，提供此桥接方法。
 */
class StatisticBridge {

    companion object {

        @JvmStatic
        fun stat(eventId: String, eventInfo: String?) {
            Statistic.getStatistic().logStringEvent(eventId, eventInfo)
        }
    }


}
