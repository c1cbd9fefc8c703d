/*
 * Applies a create-character response to the state held by j0(). It copies the current local
 * result, or starts from a fresh one, clears the upload task and moves the stage to material
 * checking. It then stores the returned character and material ids, resets the cover timbre id and
 * publishes the result as success.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.manager.MaterialCheckResultManager
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse
import viewmodel.Repository

/**
 * 功能：处理新建角色接口返回的结果，将本地结果更新为素材检测中并关联角色与素材 id。
 */
private suspend fun CloneCreateCharacterViewModel.createNewCharacterResultBlock(it: ITResponse<CreateCharacterResponse?>) {
    BlockTracer2.enter(5457)
    // Null data gives 0 for both ids, and those zeros are still stored.
    val characterId: Long = it.data?.characterId ?: 0
    val materialId: Long = it.data?.materialId ?: 0
    j0().apply {
        //以当前最新状态为基准更新
        val localResult = (value as Repository).data as CreateCharacterLocalResult?
        val data = localResult?.copy() ?: CreateCharacterLocalResult()
        //更新状态为检测中
        data.setUploadTask(null)
        data.setFlowStage(CloneCreationStage.MATERIAL_CHECKING)
        // An existing material result is kept. Only a missing one gets a detecting placeholder and
        // starts the material timeout, so a repeated response does not restart it.
        if (data.getMaterialResult() == null) {
            data.setMaterialResult(
                MaterialCheckResultData(
                    1,
                    null,
                    MaterialCheckResultManager.instance.getDetectingList()
                )
            )
            forwardMaterialTimeout( characterId, materialId)
        }
        //关联相关id
        data.setCharacterId(characterId)
        data.setMaterialId(materialId)
        data.setMusicCoverTimbreId(0)
        value = Repository.success(data)
        forwardFreePricingRefresh( "CREATE_CHARACTER")
    }
    BlockTracer2.exit(5457)
}
