/*
 * Wraps the caption delegate's stopPlayback as a no-argument function object; each invoke makes
 * one stopPlayback call between enter and exit markers numbered 6488.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate

class CharacterDetailActivityOnCreate12(private val receiver: CharacterDetailCaptionDelegate) :
    () -> Unit {
    override fun invoke() {
        BlockTracer2.enter(6488)
        receiver.stopPlayback()
        BlockTracer2.exit(6488)
    }
}
