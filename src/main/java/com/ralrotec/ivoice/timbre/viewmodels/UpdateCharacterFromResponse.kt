/*
 * Merges a successful creation response into the current material status, clears the upload task,
 * stores the returned ids and publishes the result as success. When no material check result
 * exists yet, it marks detection as in progress and starts the timeout through the view model.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.manager.MaterialCheckManager
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse

internal fun updateCharacterFromResponse(
  response: ITResponse<CreateCharacterResponse>,
  model: CloneCreateCharacterViewModel
) {
  // If the response has no data, both ids fall back to 0.
  val characterId = response.data?.characterId ?: 0L
  val materialId = response.data?.materialId ?: 0L

  // Changes go to a copy, or to a new default when the flow holds no data, and are only published
  // at the end.
  val localData =
    model
      .materialStatusFlow
      .value
      .data
      ?.copy()
      ?: CreateCharacterLocalResult()

  localData.uploadTask = null

  // No material check result yet: mark it as detecting and start the check
  if (localData.materialResult == null) {
    localData.materialResult =
      MaterialCheckResultData(1, null, MaterialCheckManager.detectingResults)
    CloneCreateCharacterViewModel.forwardMaterialTimeout(
      model,
      characterId,
      materialId
    )
  }

  localData.characterId = characterId
  localData.materialId = materialId

  model.materialStatusFlow.value = Repository.success(localData)
}
