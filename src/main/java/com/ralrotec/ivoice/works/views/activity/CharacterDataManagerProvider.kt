/*
 * Exposes the shared timbre data manager as a TimbreCharacterDataSource through a no-argument
 * function object, with invoke delegating to a private helper and each traced under its own
 * BlockTracer2 id.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreCharacterDataSource

internal object CharacterDataManagerProvider : () -> TimbreCharacterDataSource? {
    override operator fun invoke(): TimbreCharacterDataSource? {
        BlockTracer2.enter(5595)
        val dataSource = characterDataSource()
        BlockTracer2.exit(5595)
        return dataSource
    }

    // The shared timbre view model, if it also serves character data
    private fun characterDataSource(): TimbreCharacterDataSource? {
        BlockTracer2.enter(5594)
        // The safe cast yields null instead of throwing when the manager is absent or does not
        // implement TimbreCharacterDataSource.
        val dataSource = CommonTimbresModelAppLike.dataManager as? TimbreCharacterDataSource
        BlockTracer2.exit(5594)
        return dataSource
    }
}
