/*
 * Wraps the caption delegate's stopSongIfPlaying as a no-argument callback; whether anything is
 * playing is left for that method to decide.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate

class CharacterDetailActivityOnCreate15(private val receiver: CharacterDetailCaptionDelegate) :
    () -> Unit {
    override fun invoke() {
        BlockTracer2.enter(6494)
        receiver.stopSongIfPlaying()
        BlockTracer2.exit(6494)
    }
}
