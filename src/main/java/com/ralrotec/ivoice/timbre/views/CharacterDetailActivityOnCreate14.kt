package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import works.WorksSongSelection
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate

class CharacterDetailActivityOnCreate14(private val receiver: CharacterDetailCaptionDelegate) :
    (WorksSongSelection) -> Unit {
    /**
     * Forwards the selected song to playSong; no selection state is kept here.
     */
    override fun invoke(selection: WorksSongSelection) {
        BlockTracer2.enter(6492)
        receiver.playSong(selection)
        BlockTracer2.exit(6492)
    }
}
