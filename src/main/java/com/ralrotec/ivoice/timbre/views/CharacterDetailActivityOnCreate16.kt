/*
 * Adapts the caption delegate's setSongPlaybackState to a (SongPlaybackIndicatorState) -> Unit
 * callback; each state is handed straight through, and this wrapper stores none of them.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.SongPlaybackIndicatorState

class CharacterDetailActivityOnCreate16(private val receiver: CharacterDetailCaptionDelegate) :
    (SongPlaybackIndicatorState) -> Unit {
    override fun invoke(state: SongPlaybackIndicatorState) {
        BlockTracer2.enter(6496)
        receiver.setSongPlaybackState(state)
        BlockTracer2.exit(6496)
    }
}
