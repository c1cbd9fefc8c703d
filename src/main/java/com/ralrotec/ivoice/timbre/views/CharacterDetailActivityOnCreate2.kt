package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

class CharacterDetailActivityOnCreate2(private val receiver: TimbreDetailViewModel) :
    (CharacterDetailModel, Long) -> Unit {
    /**
     * The model and id go unchanged to generateSayCopywriting, in the same argument order.
     */
    override fun invoke(model: CharacterDetailModel, id: Long) {
        d_2.h(6498)
        receiver.generateSayCopywriting(model, id)
        d_2.k(6498)
    }
}
