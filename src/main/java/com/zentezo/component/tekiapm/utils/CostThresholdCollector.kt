/*
 * Acts as a per-statistic callback that adds each block statistic whose total duration strictly
 * exceeds the threshold to a list the caller owns.
 */
package com.zentezo.component.tekiapm.utils

import com.zentezo.component.tekiapm.tracer.block.BlockStatistic
import java.util.LinkedList

internal class CostThresholdCollector(
    private val costThreshold: Int,
    private val methodList: LinkedList<BlockStatistic>,
) : (BlockStatistic) -> Unit {
    override fun invoke(it: BlockStatistic) {
        if (it.totalDuration > costThreshold) {
            methodList.add(it)
        }
    }
}
