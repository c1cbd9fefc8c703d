/*
 * Forwards every TimbreNavigator call to an implementation looked up in Koin on first use, so
 * callers depend on one object whatever module provides the pages. The lookup runs once through a
 * lazy holder. If nothing is registered, the delegate stays null and every call falls back: the
 * view-model and player getters build local defaults, navigation calls do nothing, and factory
 * calls return null. Extra helpers add shorter names and default arguments on top of the
 * overrides. Each method brackets its work with BlockTracer2 enter and exit keyed by a number.
 */
package app

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.audio.AudioPlayer
import app.audio.NoOpAudioPlayer
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import com.dorvinia.cylavik.lzlogan.Logz
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import org.koin.core.component.get

object TimbreFeatureFacade : TimbreNavigator {
    /**
     * Returns the object itself, so callers using TimbreFeatureFacade.instance reach the same
     * singleton.
     */
    val instance: TimbreFeatureFacade get() = this

    /**
     * The default lazy is synchronized, so concurrent first calls resolve once. The result is
     * cached even when it is null, so the lookup is never retried.
     */
    private val delegateHolder = lazy { resolveDelegate() }

    // Looks up the real implementation in Koin; null when it is not registered
    private fun resolveDelegate(): TimbreNavigator? {
        BlockTracer2.enter(15451)
        // runCatching turns any failure of the Koin lookup into null instead of throwing. Both the
        // also branch and the elvis branch call exit, so the trace closes whether or not a
        // delegate was found.
        return runCatching {
            KoinStarter.get<TimbreNavigator>()
        }.getOrNull()
            ?.also { BlockTracer2.exit(15451) }
            ?: run {
                BlockTracer2.exit(15451)
                null
            }
    }

    /**
     * The first call runs resolveDelegate; later calls only read the cached value.
     */
    fun getDelegate(): TimbreNavigator? {
        BlockTracer2.enter(15436)
        return delegateHolder.value.also { BlockTracer2.exit(15436) }
    }

    /** The favourite controller, under the name the character pages call. */
    fun favoriteController(): FavoriteController = getTimbreViewModel()

    /** Opens the character's detail page. */
    fun openCharacterDetail(context: Context, character: CharacterModel) = startCharacterPage(context, character)

    override fun getTimbreViewModel(): FavoriteController {
        BlockTracer2.enter(15437)
        // Without a delegate, a new CommonTimbreDataManagerViewModel is built on every call, so no
        // state is shared between two calls.
        return (getDelegate()?.getTimbreViewModel() ?: CommonTimbreDataManagerViewModel())
            .also { BlockTracer2.exit(15437) }
    }

    override fun getTimbrePlayer(): AudioPlayer {
        BlockTracer2.enter(15438)
        // The fallback is a fresh NoOpAudioPlayer per call, so callers always get a non-null
        // player.
        return (getDelegate()?.getTimbrePlayer() ?: NoOpAudioPlayer())
            .also { BlockTracer2.exit(15438) }
    }

    override fun startCharacterPage(context: Context, character: CharacterModel) {
        BlockTracer2.enter(15439)
        // With no delegate the safe call skips navigation silently; nothing is logged.
        getDelegate()?.startCharacterPage(context, character)
        BlockTracer2.exit(15439)
    }

    /** The detail page outside the membership mode. */
    fun startTimbreDetailActivity(context: Context, characterDetail: CharacterDetailModel) =
        startTimbreDetailActivity(context, characterDetail, false)

    /**
     * isVipMode passes through unchanged; the two-argument overload above fixes it to false.
     */
    override fun startTimbreDetailActivity(
        context: Context,
        characterDetail: CharacterDetailModel,
        isVipMode: Boolean
    ) {
        BlockTracer2.enter(15443)
        getDelegate()?.startTimbreDetailActivity(context, characterDetail, isVipMode)
        BlockTracer2.exit(15443)
    }

    override fun startCloneTimbreActivity(
        context: Context,
        startType: Long,
        isNewClone: Boolean,
        activityFrom: String?
    ) {
        BlockTracer2.enter(15441)
        getDelegate()?.startCloneTimbreActivity(context, startType, isNewClone, activityFrom)
        BlockTracer2.exit(15441)
    }

    override fun openPage(context: Context, path: String?) {
        BlockTracer2.enter(15440)
        getDelegate()?.openPage(context, path)
        BlockTracer2.exit(15440)
    }

    override fun newCharacterFragment(
        character: CharacterModel,
        callback: CharacterActionCallback,
        source: String?
    ): DialogFragment? {
        BlockTracer2.enter(15444)
        // In Kotlin a safe call does not skip the rest of the chain, so also still runs on a null
        // result and exit is recorded even without a delegate. The same holds in findFragment,
        // newTimbreDialog and createSongApplyIntent.
        return getDelegate()?.newCharacterFragment(character, callback, source)
            .also { BlockTracer2.exit(15444) }
    }

    override fun openCloneTimbre(
        context: Context,
        uri: Uri,
        isClip: Boolean,
        characterType: Long,
        characterId: Long,
        cloneTypeEnum: CloneTypeEnum
    ) {
        BlockTracer2.enter(15447)
        // openCloneTimbre returns Unit, so the elvis branch is reached only when the delegate is
        // missing; that case logs a warning.
        getDelegate()?.openCloneTimbre(context, uri, isClip, characterType, characterId, cloneTypeEnum) ?: run {
            Logz.tag("CommonTimbresModel").w("startCloneClipActivity skipped: delegate missing")
        }
        BlockTracer2.exit(15447)
    }

    override fun findFragment(redeemCode: String): DialogFragment? {
        BlockTracer2.enter(15445)
        return getDelegate()?.findFragment(redeemCode).also { BlockTracer2.exit(15445) }
    }

    override fun newTimbreDialog(
        applyType: TimbreApplyTypeEnum,
        pageSource: TimbreDialogOpenSourceEnum,
        onTimbreSelectionConfirmed: (CreationCharacterSelection) -> Unit
    ): DialogFragment? {
        BlockTracer2.enter(15446)
        // Without a delegate no dialog is built, and onTimbreSelectionConfirmed is never called.
        return getDelegate()?.newTimbreDialog(applyType, pageSource, onTimbreSelectionConfirmed)
            .also { BlockTracer2.exit(15446) }
    }

    override fun createSongApplyIntent(
        context: Context,
        uri: Uri,
        fileName: String,
        ttsText: String?,
        isCover: Boolean,
        characterId: Long,
        pageSceneMode: SongApplyTypeEnum,
        sourceEntryLabel: String,
        timbreSource: Int,
        start: Long,
        end: Long,
        toneId: Long
    ): Intent? {
        BlockTracer2.enter(15449)
        // Returns null when no delegate exists, so callers must handle a missing Intent.
        return getDelegate()?.createSongApplyIntent(
            context,
            uri,
            fileName,
            ttsText,
            isCover,
            characterId,
            pageSceneMode,
            sourceEntryLabel,
            timbreSource,
            start,
            end,
            toneId
        ).also { BlockTracer2.exit(15449) }
    }

    /**
     * Passes -1L for both start and end and forwards everything else. For example, toneId = 7
     * leads to createSongApplyIntent(..., start = -1, end = -1, toneId = 7).
     */
    @Suppress("LongParameterList")
    fun createApplyIntentWithDefaults(
        context: Context,
        uri: Uri,
        fileName: String,
        ttsText: String?,
        isCover: Boolean,
        characterId: Long,
        pageSceneMode: SongApplyTypeEnum,
        sourceEntryLabel: String,
        timbreSource: Int,
        toneId: Long
    ): Intent? {
        BlockTracer2.enter(15448)
        // The inner call records its own 15449 enter and exit inside this method's 15448 pair.
        return createSongApplyIntent(
            context,
            uri,
            fileName,
            ttsText,
            isCover,
            characterId,
            pageSceneMode,
            sourceEntryLabel,
            timbreSource,
            -1L,
            -1L,
            toneId
        ).also { BlockTracer2.exit(15448) }
    }

    fun releaseResources() {
        BlockTracer2.enter(15450)
        // Acts on whichever controller getTimbreViewModel returns at this moment.
        getTimbreViewModel().onDestroy()
        BlockTracer2.exit(15450)
    }

}
