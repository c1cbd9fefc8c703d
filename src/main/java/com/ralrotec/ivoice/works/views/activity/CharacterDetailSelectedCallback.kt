/*
 * Callback for a chosen CharacterDetailModel: it first marks the detail active in the activity's
 * view model, then has the activity display it.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterDetailModel

internal class CharacterDetailSelectedCallback(private val activity: GenerateWordsActivity) : (CharacterDetailModel) -> Unit {
    override operator fun invoke(detail: CharacterDetailModel) {
        BlockTracer2.enter(5600)
        activity.viewModel.activeCharacterDetail(detail)
        activity.showCharacterDetail(detail)
        BlockTracer2.exit(5600)
    }
}
