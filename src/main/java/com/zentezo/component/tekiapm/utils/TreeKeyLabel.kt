/*
 * Turns a block statistic into its label text, and a null statistic yields the string null.
 */
package com.zentezo.component.tekiapm.utils

import com.zentezo.component.tekiapm.tracer.block.BlockStatistic

object TreeKeyLabel : (BlockStatistic?) -> CharSequence {
    override fun invoke(statistic: BlockStatistic?): CharSequence {
        return statistic?.label.toString()
    }
}
