/*
 * Reports whether the interval supplied by checkInternal has passed since the last recorded switch
 * time, and a null interval disables time-based refresh.
 */
package com.zentezo.component.policytower.util

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class TimeToRefreshCheck(
    val checkInternal: () -> Long?
) {

    operator fun invoke(currentTimeMillis: Long): Boolean {
        BlockTracer2.enter(23194)
        val checkInternal = checkInternal.invoke()
        if (checkInternal != null) {
            // The interval is measured in milliseconds. For example, an interval of 60000, a last
            // switch at 1000 and now at 62000 give 61000 > 60000, which is true.
            val result = currentTimeMillis - ForegroundSwitchUtils.getLastSwitchTime() > checkInternal
            if (result) {
                PolicyLog.log("触发超时配置检查")
            }
            BlockTracer2.exit(23194)
            return result
        }
        BlockTracer2.exit(23194)
        return false
    }

}
