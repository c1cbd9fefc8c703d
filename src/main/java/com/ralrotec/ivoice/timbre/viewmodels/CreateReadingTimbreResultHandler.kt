/*
 * Applies a create-reading-timbre response to the view model's state. It reads the returned ids,
 * moves the local creation state to material checking, and publishes that state on the state flow.
 * When no material check result exists yet, it seeds one from the manager's detecting list and
 * starts a material timeout for the ids. After publishing, it requests a free pricing refresh
 * tagged with this operation.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.manager.MaterialCheckResultManager
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.logInfo
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse
import kotlinx.coroutines.CoroutineScope
import viewmodel.Repository2

internal class CreateReadingTimbreResultHandler(
    private val response: ITResponse<CreateCharacterReadingTimbreResponse>,
    private val viewModel: CloneCreateCharacterViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        val data = response.data
        // A missing data object or id falls back to 0L, so a response without data still advances
        // the stage, with zero ids.
        val characterId = data?.characterId ?: 0L
        val materialId = data?.materialId ?: 0L
        val timbreId = data?.timbreId ?: 0L
        logInfo(scope, "createCharacterReadingTimbre ： $characterId  $materialId $timbreId")
        val repo = viewModel.stateFlow.value
        val state = repo.data?.copy() ?: CreateCharacterLocalResult()
        state.uploadTask = null
        state.flowStage = CloneCreationStage.MATERIAL_CHECKING
        // Because seeding happens only when materialResult is null, a repeated call keeps the
        // earlier check result and starts no second timeout.
        if (state.materialResult == null) {
            val list = MaterialCheckResultManager.instance.getDetectingList()
            state.materialResult = MaterialCheckResultData(
                detectingStatus = 1,
                message = null,
                results = list
            )
            CloneCreateCharacterViewModel.forwardMaterialTimeout(viewModel, characterId, materialId)
        }
        state.characterId = characterId
        state.materialId = materialId
        state.readingTimbreId = timbreId
        state.musicCoverTimbreId = 0L
        // The state is published before the pricing refresh, so the refresh runs after the
        // material-checking stage is visible.
        viewModel.stateFlow.value = Repository2.success(state)
        CloneCreateCharacterViewModel.forwardFreePricingRefresh(viewModel, "CREATE_READING_TIMBRE")
    }
}
