package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

class CharacterDetailActivityOnCreate13(private val receiver: TimbreDetailViewModel) :
    (Long?) -> Unit {
    /**
     * The id may be null and is passed as is to refreshRandomShortSong.
     */
    override fun invoke(id: Long?) {
        d_2.h(6490)
        receiver.refreshRandomShortSong(id)
        d_2.k(6490)
    }
}
