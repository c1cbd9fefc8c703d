/*
 * Submits a cover-song generation task through the song factory client and reports the outcome in
 * two ways: submitState for thrown errors, and a Result emitted to the caller's collector. A zero
 * response code refreshes the free-first pricing config and passes the processing work count to
 * onSynthesizeSuccess. Other codes go to handleSubmitError.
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
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

public suspend fun GenerateTemplateViewModel.submitCoverTask(collector: FlowCollector<Result<Unit>>, song: SongBean, timbreId: Long, selection: CreationCharacterInfoSelection, confirmedDuplicate: Boolean, template: TemplateCreateItem) {
  val result = runCatching<Unit> {
        // Character and work ids of zero or below become null through takeIf, so a characterId of
        // 0 is sent as no character at all.
        val response = getSongFactoryClient().submitTaskV2(SubmitTaskRequest(
          song.id, timbreId, 0, false, null, null,
          ResourceUtils.getString(R.string.text_works_activity_generate_template_name_cover),
          0, 0, null, null, null, null,
          selection.info.characterId.takeIf { it > 0L },
          CreationCharacterHelper.getSelectionTypeValue(selection.info),
          4, confirmedDuplicate, template.id, getWorkId().takeIf { it > 0L }))
        if (response.code == 0) {
          FreeFirstPricingConfigRefresher.refresh(viewModelScope, "EFFECT_COVER_SONG")
          onSynthesizeSuccess(response.data?.processingWorkCount)
        } else {
          // A non-zero code does not throw, so runCatching still yields a successful Result and
          // the collector receives success here too.
          handleSubmitError(response.code, response.msg, GenerateTemplateViewModel.ResponseErrorHandler(response))
        }
      }.onFailure {
        // Only thrown exceptions reach here; cancellation is rethrown, others set submitState to failure.
        if (it is CancellationException) throw it
        submitState.value = Repository2.failure(CommonUtils.handleNetworkError(it))
      }
  // The collector gets the Result in every case except cancellation, including failures.
  collector.emit(result)
}
