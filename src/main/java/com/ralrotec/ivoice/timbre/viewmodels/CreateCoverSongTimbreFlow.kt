/*
 * Builds a cold flow that, on collection, asks the character client to create a cover-song timbre
 * from the uploaded vocal URL, the upload task's tag and the source timbre id, then emits the
 * outcome once as a Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.ResponseUtils
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterMusicCoverTimbreRequest
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun CloneCreateCharacterViewModel.createCoverSongTimbreFlow(scope: CoroutineScope, data: CreateCharacterLocalResult, uploadTask: UploadTask): Flow<Result<ITResponse<*>>> {
    return flow<Result<ITResponse<*>>> {
        val result = kotlin.runCatching {
            val resp = readCharacterClient().createMusicCoverTimbreV2(
                CreateCharacterMusicCoverTimbreRequest(
                    vocalAudioUrl = data.audioUrl,
                    accompTag = uploadTask.tag,
                    sourceTimbreId = readSourceTimbreId(),
                    source = data.source
                )
            )
            // A nonzero code forwards an error but still returns resp, so the emitted Result is a
            // success and collectors must check the code themselves.
            if (resp.code != 0) {
                forwardError(ResponseUtils.getResponseMessage(resp, defaultMsg = ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003)))
            } else {
                //成功
                withContext(Dispatchers.Main) {
                    // Runs on the main dispatcher, and the flow waits for it before emitting.
                    handleCoverSongResponse(resp)
                }
            }
            resp
        }
        // Exceptions from the request or the handler arrive here as a failed Result instead of
        // being thrown.
        emit(result)
    }
}
