package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

class CharacterDetailActivityOnCreate6(private val receiver: TimbreDetailViewModel) :
    (Long) -> Unit {
    /**
     * Forwards the id to consumeAutoPlayRequest on every invocation.
     */
    override fun invoke(id: Long) {
        d_2.h(6500)
        receiver.consumeAutoPlayRequest(id)
        d_2.k(6500)
    }
}
