package com.ralrotec.ivoice.common.business.timbre

import android.content.Context
import android.net.Uri
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModel
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.sdk.koin.CommonKoin
import playback.DefaultPlaybackState
import playback.PlaybackState
import xg.l_2

object CommonTimbresModelAppLike : TimbreModuleApi {
    val instance: CommonTimbresModelAppLike get() = this

    // 从 Koin 获取实现，未注册时为 null
    private val timbreModelAppLikeLazy = lazy {
        // Resolved once on first use and a null result is kept, so registration must happen before
        // any member here is touched.
        runCatching {
            CommonKoin.get<TimbreModuleApi>()
        }.getOrNull()
    }

    private val timbresModelAppLike: TimbreModuleApi?
        get() = timbreModelAppLikeLazy.value

    /**
     * Without an implementation every read constructs a new default view model, so separate reads
     * share no state.
     */
    override val dataManager: TimbreViewModel
        get() = timbresModelAppLike?.dataManager ?: CommonTimbreDataManagerViewModel()

    /**
     * Same fallback: a fresh default state on each read.
     */
    override val playbackState: PlaybackState
        get() = timbresModelAppLike?.playbackState ?: DefaultPlaybackState()

    /**
     * Returns null when no implementation exists; callers must handle a missing dialog.
     */
    override fun createQuickActionDialog(
        character: CharacterModel,
        callback: QuickActionCallback,
        source: String?
    ) = timbresModelAppLike?.createQuickActionDialog(character, callback, source)

    override fun createApplyDialog(
        applyTypeEnum: TimbreApplyTypeEnum,
        openSourceEnum: TimbreDialogOpenSourceEnum,
        callback: l_2
    ) = timbresModelAppLike?.createApplyDialog(applyTypeEnum, openSourceEnum, callback)

    override fun openDialog(context: Context, characterId: Long, isFavorite: Boolean, source: String?) {
        timbresModelAppLike?.openDialog(context, characterId, isFavorite, source)
    }

    override fun showCharacter(context: Context, character: CharacterModel) {
        timbresModelAppLike?.showCharacter(context, character)
    }

    override fun play(context: Context, uri: Uri, autoPlay: Boolean, sampleRate: Long, duration: Long) {
        timbresModelAppLike?.play(context, uri, autoPlay, sampleRate, duration)
    }

    override fun showCharacterDetail(context: Context, characterDetail: CharacterDetailModel, preview: Boolean) {
        timbresModelAppLike?.showCharacterDetail(context, characterDetail, preview)
    }

    /**
     * Acts on whatever dataManager resolves to now; with no implementation that is a newly built
     * default.
     */
    fun destroy() {
        dataManager.onDestroy()
    }
}
