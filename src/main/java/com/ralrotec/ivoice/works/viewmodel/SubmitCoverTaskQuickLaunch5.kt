/*
 * Builds a cover-song task request from a song, a timbre, a character selection and a template,
 * and submits it through the song factory client. A zero response code refreshes the free-first
 * pricing config and passes the processing work count to onSynthesizeSuccess. Any other code is
 * handed to handleSubmitError. Errors thrown along the way are stored in submitState as a failure.
 * In every case except cancellation, the Result is then emitted to the given collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.R
import copywriting.SongBean
import copywriting.TemplateCreateItem
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

internal suspend fun GenerateTemplateViewModel.submitCoverTaskQuickLaunch5(scope: CoroutineScope, collector: FlowCollector<Result<Unit>>, song: SongBean, timbreId: Long, selection: CreationCharacterInfoSelection, confirmedDuplicate: Boolean, template: TemplateCreateItem) {
    // A thrown error other than cancellation becomes a failure Result; a non-zero response code
    // is handled inside and still yields success unless a call throws.
    runCatching {
        // characterId and targetWorkId are sent as null unless they are positive, so a zero or
        // negative id means none; for example, a workId of 0 gives a null targetWorkId.
        val request = SubmitTaskRequest(
            songId = song.id,
            timbreId = timbreId,
            taskType = 0,
            isPublic = false,
            recordId = null,
            llmRecordId = null,
            taskTitle = ResourceUtils.getString(R.string.text_works_activity_generate_template_name_cover),
            lyricsTitleType = 0,
            lyricsStyleType = 0,
            modelVersion = null,
            isRemove = null,
            workId = null,
            tags = null,
            characterId = selection.info.characterId.takeIf { it > 0 },
            responseType = CreationCharacterHelper.getResponseTypeValue(selection.info),
            sourceAppId = 4,
            confirmDuplicate = confirmedDuplicate,
            templateId = template.id,
            targetWorkId = workId.takeIf { it > 0 }
        )
        val response = songFactoryClient.submitTaskV2(request)
        // Only code 0 counts as success, and response.data may be null, so the count passed on may
        // also be null.
        if (response.code == 0) {
            FreeFirstPricingConfigRefresher.refreshIfNeeded(viewModelScope, "EFFECT_COVER_SONG")
            val responseData = response.data
            onSynthesizeSuccess(responseData?.processingWorkCount)
        } else {
            handleSubmitError(
                code = response.code,
                msg = response.msg,
                responseErrorHandler = GenerateTemplateViewModel.ResponseErrorHandler(response)
            )
        }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // Cancellation was rethrown just above; any other error becomes a message in submitState,
        // and the failed Result is still emitted afterwards.
        submitState.value = Repository2.failure(CommonUtils.handleNetworkError(error))
    }.also { result ->
        collector.emit(result)
    }
}
