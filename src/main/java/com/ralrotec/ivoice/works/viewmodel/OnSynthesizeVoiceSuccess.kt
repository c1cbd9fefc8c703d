/*
 * Handles a successful voice synthesis for the cover-song view model: it logs the response data,
 * records a rating action and publishes a success state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.utils.RatingHelper
import com.dorvinia.cylavik.lzlogan.Logz
import song.SongInfo

internal fun GenerateCoverSingViewModel.onSynthesizeVoiceSuccess(
    response: ITResponse<Unit>,
) {
    Logz.tag("GenerateCoverSongViewModel").i("synthesizeVoice success : ${response.data}")
    RatingHelper.onRatingAction(0)
    synthesizeVoiceState().value = Repository.success(SongInfo(0L))
}
