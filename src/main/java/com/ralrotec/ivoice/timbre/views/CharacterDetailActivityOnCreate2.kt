/*
 * Adapts TimbreDetailViewModel.generateSayCopywriting to a (CharacterDetailModel, Long) -> Unit
 * callback, forwarding both arguments in the same order; being internal, it is visible only within
 * this module.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel

internal class CharacterDetailActivityOnCreate2(private val receiver: TimbreDetailViewModel) :
    (CharacterDetailModel, Long) -> Unit {
    override fun invoke(model: CharacterDetailModel, id: Long) {
        BlockTracer2.enter(6498)
        receiver.generateSayCopywriting(model, id)
        BlockTracer2.exit(6498)
    }
}
