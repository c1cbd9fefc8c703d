/*
 * Runs action when a foreground switch is detected or the refresh interval has elapsed, then
 * records now as the last switch time, which restarts that interval.
 */
package com.zentezo.component.policytower.util

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class ForegroundCheck(
    private val timeToRefresh: TimeToRefreshCheck,
    private val action: () -> Unit
) {

    operator fun invoke() {
        BlockTracer2.enter(23254)
        val currentTimeMillis = System.currentTimeMillis()
        // When the switch check is true, timeToRefresh is not evaluated.
        val result = ForegroundSwitchUtils.checkForegroundSwitch(currentTimeMillis)
            || timeToRefresh(currentTimeMillis)
        if (result) {
            action.invoke()
            ForegroundSwitchUtils.setLastSwitchTime(currentTimeMillis)
        }
        BlockTracer2.exit(23254)
    }

}
