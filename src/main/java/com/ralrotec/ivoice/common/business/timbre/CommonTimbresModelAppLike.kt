/*
 * Gives common code a single object for reaching the timbre module's view model, audio player,
 * dialogs and pages. Both properties are computed getters, so each read asks the facade anew
 * instead of holding a reference.
 */
package com.ralrotec.ivoice.common.business.timbre

import android.content.Context
import android.net.Uri
import app.CharacterActionCallback
import app.TimbreFeatureFacade
import app.audio.AudioPlayer
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModel
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CreationCharacterSelection

/**
 * The timbre module as common code reaches it: every call goes to [TimbreFeatureFacade], which hands
 * it to the Koin-bound TimbreNavigator.
 */
object CommonTimbresModelAppLike {
    /**
     * Returns the object itself, so callers that go through an instance accessor reach the same
     * singleton.
     */
    val instance: CommonTimbresModelAppLike get() = this

    val dataManager: TimbreViewModel
        get() = TimbreFeatureFacade.getTimbreViewModel()

    val playbackState: AudioPlayer
        get() = TimbreFeatureFacade.getTimbrePlayer()

    /**
     * All three arguments, including a possibly null source, go to the facade unchanged, and its
     * result is returned as is.
     */
    fun createQuickActionDialog(
        character: CharacterModel,
        callback: CharacterActionCallback,
        source: String?
    ) = TimbreFeatureFacade.newCharacterFragment(character, callback, source)

    fun createApplyDialog(
        applyTypeEnum: TimbreApplyTypeEnum,
        openSourceEnum: TimbreDialogOpenSourceEnum,
        callback: (CreationCharacterSelection) -> Unit
    ) = TimbreFeatureFacade.newTimbreDialog(applyTypeEnum, openSourceEnum, callback)

    fun showCharacter(context: Context, character: CharacterModel) {
        TimbreFeatureFacade.startCharacterPage(context, character)
    }

    /** Opens the clone clip page for the picked media [uri]. */
    fun play(context: Context, uri: Uri, autoPlay: Boolean, sampleRate: Long, duration: Long) {
        // The clone type is always TYPE_CLONE_TIMBRE whatever the caller wants; sampleRate and
        // duration are passed through unchanged.
        TimbreFeatureFacade.openCloneTimbre(context, uri, autoPlay, sampleRate, duration, CloneTypeEnum.TYPE_CLONE_TIMBRE)
    }

    fun showCharacterDetail(context: Context, characterDetail: CharacterDetailModel, preview: Boolean) {
        TimbreFeatureFacade.startTimbreDetailActivity(context, characterDetail, preview)
    }

    fun destroy() {
        // Tears down whichever view model the facade returns at the moment of this call, reached
        // through the dataManager getter.
        dataManager.onDestroy()
    }
}
