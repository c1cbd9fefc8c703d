/*
 * Per-statistic callback that writes each statistic's text as one line into a shared builder and
 * keeps the largest total duration seen in the shared IntRef.
 */
package com.zentezo.component.tekiapm.utils

import com.zentezo.component.tekiapm.tracer.block.BlockStatistic
import kotlin.jvm.internal.Ref.IntRef

internal class TreeStringAppender(
    private val maxCost: IntRef,
    private val builder: StringBuilder,
) : (BlockStatistic) -> Unit {
    override fun invoke(it: BlockStatistic) {
        if (it.totalDuration > maxCost.element) {
            maxCost.element = it.totalDuration
        }
        builder.append(it.toString())
            .append("\n")
    }
}
