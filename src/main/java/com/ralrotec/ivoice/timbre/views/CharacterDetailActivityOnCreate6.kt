/*
 * Adapts TimbreDetailViewModel.consumeAutoPlay to a (Long) -> Unit callback; the id here is a
 * non-null Long, unlike the nullable one taken for refreshRandomShortSong.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

internal class CharacterDetailActivityOnCreate6(private val receiver: TimbreDetailViewModel) :
    (Long) -> Unit {
    override fun invoke(id: Long) {
        BlockTracer2.enter(6500)
        receiver.consumeAutoPlay(id)
        BlockTracer2.exit(6500)
    }
}
