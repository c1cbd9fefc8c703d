/*
 * Adapts refreshRandomShortSong on TimbreDetailViewModel to a (Long?) -> Unit callback; a null id
 * is passed through as is, with no check here.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

internal class CharacterDetailActivityOnCreate13(private val receiver: TimbreDetailViewModel) :
    (Long?) -> Unit {
    override fun invoke(id: Long?) {
        BlockTracer2.enter(6490)
        receiver.refreshRandomShortSong(id)
        BlockTracer2.exit(6490)
    }
}
