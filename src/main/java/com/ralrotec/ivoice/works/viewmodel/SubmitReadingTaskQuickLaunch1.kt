/*
 * Sends one reading-synthesis request built from the chosen timbre, text, character selection and
 * template, then emits the outcome to the flow collector as a Result. A response code of 0
 * refreshes the free-first pricing config for the TTS effect and passes the processing work count
 * to onSynthesizeSuccess. Any other code is handed to handleSubmitError. A thrown error other than
 * cancellation is written to submitState as a failure before the same Result is emitted, so
 * observers of submitState and the collector both see it.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.utils.handleNetworkError
import com.ralrotec.ivoice.works.R
import copywriting.TemplateCreateItem
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RequestState

/**
 * Submits a reading synthesis task and emits the outcome to [collector];
 * failures are also published to the submit state.
 */
private suspend fun GenerateTemplateViewModel.SubmitReadingTaskQuickLaunch(
  collector: FlowCollector<Result<Unit>>,
  timbreId: Long,
  text: String,
  selection: CreationCharacterInfoSelection,
  confirmedDuplicate: Boolean,
  template: TemplateCreateItem,
) {
    // runCatching turns any exception from the request or from either handler into a failed
    // Result, so each call emits one value unless it is cancelled.
    Result.runCatching {
            // characterID and workId are sent only when positive; a characterId of 0, for example,
            // is sent as null.
            val response = synthesisClient.synthesizeVoiceV2(
                SynthesizeVoiceRequest(
                    timbreId = timbreId,
                    text = text,
                    textLen = 0,
                    autoRecognizeType = 0,
                    scene = "",
                    emphasisWords = false,
                    smartPause = 0,
                    generateTimbreSimilarity = null,
                    combineFile = null,
                    tempName = ResourceUtils.getString(R.string.text_works_activity_generate_template_name_reading),
                    characterID = selection.info.characterId.takeIf { it > 0 },
                    responseType = CreationCharacterHelper.getResponseTypeValue(selection.info),
                    confirmedDuplicate = confirmedDuplicate,
                    workTemplateId = template.id,
                    workId = workId.takeIf { it > 0 },
                ),
            )
            when (response.code) {
                // Code 0 is the only success branch; processingWorkCount is passed as null when
                // the response carries no data.
                0 -> {
                    FreeFirstPricingConfigRefresher.refreshIfNeeded(viewModelScope, "EFFECT_TTS")
                    onSynthesizeSuccess(
                        response.data?.processingWorkCount,
                    )
                }

                else -> handleSubmitError(
                    response.code,
                    response.msg,
                    GenerateTemplateViewModel.ResponseErrorHandlerAlt(response),
                )
            }
        }
        .onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            // Cancellation is rethrown on the line above, so a cancelled scope stops instead of
            // reporting an error; every other throwable is mapped by handleNetworkError into the
            // failure message.
            submitState.value = RequestState.failure(throwable.handleNetworkError())
        }.let { collector.emit(it) }
}
