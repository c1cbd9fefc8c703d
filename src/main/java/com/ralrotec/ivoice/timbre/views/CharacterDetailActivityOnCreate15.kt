package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate

class CharacterDetailActivityOnCreate15(private val receiver: CharacterDetailCaptionDelegate) :
    () -> Unit {
    /**
     * Stops the song preview through the caption delegate; it keeps no state of its own.
     */
    override fun invoke() {
        d_2.h(6494)
        receiver.stopSongPreview()
        d_2.k(6494)
    }
}
