package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate

class CharacterDetailActivityOnCreate12(private val receiver: CharacterDetailCaptionDelegate) :
    () -> Unit {
    /**
     * Pauses the caption delegate; it takes no arguments and keeps no state here.
     */
    override fun invoke() {
        d_2.h(6488)
        receiver.pause()
        d_2.k(6488)
    }
}
