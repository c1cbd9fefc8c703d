/*
 * Routes requests from other modules to the works screens: song picking through a dialog and a
 * fragment result, sharing through a dialog, and character, file or scheme entries to
 * GenerateCoverSingActivity or GenerateWordsActivity. Scheme entries first settle a character key,
 * fetch the character's selection data from the network on Dispatchers.IO, then switch to the main
 * thread. There they either update a live page or start a new one, based on what
 * ActivityTaskManager reports. The object registers itself for activity lifecycle callbacks on
 * first use. Each time any activity is destroyed, it clears the cached timbre and the selected
 * index once no edit or words page is left.
 */
package com.ralrotec.ivoice.works

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.TimbreFeatureFacade
import app.common.AppContextHolder
import com.ralrotec.ivoice.home.RecentCharacterInfoHolder
import app.home.isOfficial
import app.share2.SongShareActions
import works.WorksSongSelection
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.business.works.WorksAppLike
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs
import com.ralrotec.ivoice.common.models.toSelectionArgs
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import app.home.resolveCharacterKey
import com.ralrotec.ivoice.common.models.CreationCharacterType
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.WorkSelectionHolder
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import com.ralrotec.ivoice.works.views.dialog.CoverSingMusicLibraryDialogFragment
import com.ralrotec.ivoice.works.views.fragment.CommonShareDialogFragment
import video.task.LazyVideoTaskService
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//作品模块启动器
object WorkAppLike : SongShareActions, WorksAppLike, Application.ActivityLifecycleCallbacks {
    /**
     * Returns the object itself, for callers written against an instance accessor.
     */
    val instance: WorkAppLike get() = this


    /**
     * Built on first use by reflection and configured by applyConfig. The `!!` throws if that
     * yields null. Kotlin's lazy keeps no value after a throw, so the next access tries again. The
     * first access happens inside the try block of fetchCreationCharacterInfoSelectionArgs, so
     * such a failure is handled there.
     */
    private val client: SynthesisIdlServiceClient by lazy {
        SynthesisIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    /**
     * Runs once, when the object is first touched, so AppContextHolder must already hold the
     * Application by then. The callbacks stay registered for the life of the process.
     */
    init {
        // 监听 Activity 生命周期
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(this)
    }

    override fun registerSongSelectionListener(
        activity: FragmentActivity,
        onSelected: (WorksSongSelection?) -> Unit,
    ) {
        // The result key must match the resultRequest that applySong passes to the dialog, or
        // selections never arrive. The listener is tied to the activity's lifecycle, and a later
        // registration for the same key replaces it. Missing bundle entries become 0 for the id
        // and "" for the strings, so onSelected always gets a non-null selection here.
        activity.supportFragmentManager.setFragmentResultListener(
            "character_detail_song_library_result",
            activity,
        ) { _, bundle ->
            val selection = WorksSongSelection(
                id = bundle.getLong("result_song_id"),
                name = bundle.getString("result_song_name").orEmpty(),
                singerName = bundle.getString("result_singer_name").orEmpty(),
                coverUrl = bundle.getString("result_cover_url").orEmpty(),
                songUrl = bundle.getString("result_song_url").orEmpty(),
            )
            onSelected(selection)
        }
    }

    override fun applySong(
        activity: FragmentActivity,
        applyType: SongApplyTypeEnum,
        isSave: Boolean,
    ) {
        // 状态已保存时不能再显示对话框
        if (activity.supportFragmentManager.isStateSaved) return
        // Showing a dialog after onSaveInstanceState would throw, hence the isStateSaved guard
        // above.
        val fm = activity.supportFragmentManager
        // Repeated taps would otherwise stack copies of the dialog. The tag checked here is the
        // one used in show below.
        if (fm.findFragmentByTag("CoverSongLibraryDialogFragment")?.isAdded == true) {
            return
        }
        // The dialog posts its pick under this resultRequest key, which
        // registerSongSelectionListener listens for.
        CoverSingMusicLibraryDialogFragment.newInstance(
            null,
            resultRequest = "character_detail_song_library_result",
            applyType = applyType,
        ).show(fm, "CoverSongLibraryDialogFragment")
    }

    override fun applyCharacter(
        context: Context,
        characterDetail: CharacterDetailModel,
        pageSceneMode: SongApplyTypeEnum,
        songId: Long?,
    ) {
        // The character's model type is turned into the string form that openCoverSingPage and
        // GenerateCoverSingActivity take.
        openCoverSingPage(context, characterDetail.id, CreationCharacterHelper.getModelTypeValue(characterDetail), pageSceneMode, songId)
    }

    open fun openCoverSingPage(
        context: Context,
        characterId: Long,
        characterType: String,
        pageSceneMode: SongApplyTypeEnum,
        songId: Long?,
    ) {
        // Only the first GenerateCoverSingActivity tracked by ActivityTaskManager is checked. A
        // live one is handed the new character through openCoverSing; otherwise startCoverSing
        // creates the page. songId travels as songUrlSnapshot.
        val existingActivity = ActivityTaskManager.getInstance()
            .getActivity(GenerateCoverSingActivity::class.java.name)
            .firstOrNull()

        // An activity that is finishing may still be tracked. Routing to it would lose the
        // request, so it counts as absent.
        if (existingActivity != null && !existingActivity.isFinishing) {
            GenerateCoverSingActivity.openCoverSing(
                context = context,
                characterId = characterId,
                characterType = characterType,
                applySource = pageSceneMode,
                songUrlSnapshot = songId,
            )
        } else {
            GenerateCoverSingActivity.startCoverSing(
                context = context,
                characterId = characterId,
                characterType = characterType,
                applySource = pageSceneMode,
                songUrlSnapshot = songId,
            )
        }
    }

    override fun buildShareLink(clientTaskId: String, extension: String): String? {
        // The result comes straight from LazyVideoTaskService and may be null.
        return LazyVideoTaskService.getTaskOutputPath(clientTaskId, extension)
    }

    override fun shareSong(activity: FragmentActivity, params: CommonShareParams) {
        // A dialog cannot be shown on a finishing or destroyed activity, nor after its state is
        // saved. In each of these cases the share is dropped without error.
        if (activity.isFinishing || activity.isDestroyed) return
        if (activity.supportFragmentManager.isStateSaved) {
            LogUtil.logInfo(this, "activity state saved, cannot show share dialog")
            return
        }
        CommonShareDialogFragment.newInstance(params).show(activity.supportFragmentManager, "CommonShareDialogFragment")
    }

    override fun useCharacter(
        context: Context,
        characterDetail: CharacterDetailModel,
        songId: Long?,
    ) {
        // Same conversion as applyCharacter. Here songId ends up as the words page's
        // selectedTimbreId.
        openWordsPage(context, characterDetail.id, CreationCharacterHelper.getModelTypeValue(characterDetail), songId)
    }

    open fun openWordsPage(
        context: Context,
        characterId: Long,
        characterType: String,
        songId: Long?,
    ) {
        // Same rule as openCoverSingPage: a live words page gets updateSelection, otherwise
        // startWithCharacter.
        val existingActivity = ActivityTaskManager.getInstance()
            .getActivity(GenerateWordsActivity::class.java.name)
            .firstOrNull()

        if (existingActivity != null && !existingActivity.isFinishing) {
            GenerateWordsActivity.updateSelection(
                context = context,
                characterId = characterId,
                characterType = characterType,
                selectedTimbreId = songId,
            )
        } else {
            GenerateWordsActivity.startWithCharacter(
                context = context,
                characterId = characterId,
                characterType = characterType,
                selectedTimbreId = songId,
            )
        }
    }

    /**
     * 通过协议打开 GenerateWordsActivity
     */
    suspend fun startGenerateWordsActivityForScheme(
        context: Context,
        model: ReadFileModel?,
        characterId: Long?,
        isOfficial: Boolean?,
        songIdSnapshot: Long?,
        exportSettings: ExportSettingsModel?,
        isFromScheme: Boolean = false,
        requestCode: Int? = null,
    ) {
        // The recent-character fallback is used only for scheme calls that carried neither a
        // positive id nor an official flag. For example, (null, null, isFromScheme = true) reads
        // RecentCharacterInfoHolder, while (null, null, false) skips it.
        val cached = if (
            !hasCompleteCharacterKey(characterId, isOfficial) &&
            !hasAnyCharacterKey(characterId, isOfficial) &&
            isFromScheme
        ) {
            RecentCharacterInfoHolder.getRecentCharacterInfo()?.resolveCharacterKey()
        } else {
            null
        }
        // Each half falls back on its own: an explicit value always wins over the cached one.
        // Elvis replaces only null, so a passed id of 0 is kept.
        val effectiveId = characterId ?: cached?.characterId
        val effectiveOfficial = isOfficial ?: cached?.let { it.isOfficial }

        // Order of branches: a complete key triggers the fetch, and a null result returns from the
        // whole function without opening anything. A partial key in the original arguments is
        // rejected, and anything else opens without a selection. For example, (characterId = 5,
        // isOfficial = null) shows the toast and stops. Fetched args with an empty timbre list
        // become null, so the page opens as if no character was given.
        val selectionArgs = when {
            hasCompleteCharacterKey(effectiveId, effectiveOfficial) ->
                fetchCreationCharacterInfoSelectionArgs(
                    characterId = effectiveId,
                    isOfficial = effectiveOfficial,
                    songIdSnapshot = songIdSnapshot,
                ) ?: return
            hasAnyCharacterKey(characterId, isOfficial) -> {
                // Reports the unusable key through key2Toast and stops without opening a page.
                CommonUtils.key2Toast(-1, "")
                return
            }
            else -> null
        }?.takeIf { it.timbres.isNotEmpty() }

        launchGenerateWordsActivityForScheme(
            context = context,
            readFileModel = model,
            selectionArgs = selectionArgs,
            exportSettings = exportSettings,
            requestCode = requestCode,
        )
    }

    /**
     * Activity calls must happen on the main thread. Dispatchers.Main.immediate runs at once when
     * the caller is already there.
     */
    suspend fun launchGenerateWordsActivityForScheme(
        context: Context,
        readFileModel: ReadFileModel?,
        selectionArgs: CreationCharacterInfoSelectionArgs?,
        exportSettings: ExportSettingsModel?,
        requestCode: Int?,
    ) = withContext(Dispatchers.Main.immediate) {
        // The for-result path needs all three of a requestCode, an Activity context and a file.
        // Without them, requestCode is ignored and the routing below is used.
        if (requestCode != null && context is Activity && readFileModel != null) {
            context.startActivityForResult(
                GenerateWordsActivity.createIntent(
                    context = context,
                    content = readFileModel,
                    exportSettings = exportSettings,
                    selectionArgs = selectionArgs,
                ),
                requestCode,
            )
            return@withContext
        }

        val existingActivity = ActivityTaskManager.getInstance()
            .getActivity(GenerateWordsActivity::class.java.name)
            .firstOrNull()
        // The two branches with no selection come first, so every later branch sees a non-null
        // selectionArgs. After them: a live page with a file gets updateFileAndSelection, and a
        // live page alone gets updateSelectionArgs. With no live page, the file decides between
        // startWithSelection and startNewWithSelection.
        when {
            selectionArgs == null && readFileModel != null -> {
                GenerateWordsActivity.start(
                    context = context,
                    readFileModel = readFileModel,
                    exportSettings = exportSettings,
                )
            }

            selectionArgs == null -> {
                GenerateWordsActivity.startNew(
                    context = context,
                    exportSettings = exportSettings,
                )
            }

            existingActivity != null && !existingActivity.isFinishing && readFileModel != null -> {
                GenerateWordsActivity.updateFileAndSelection(
                    context = context,
                    readFileModel = readFileModel,
                    selectionArgs = selectionArgs,
                    exportSettings = exportSettings,
                )
            }

            existingActivity != null && !existingActivity.isFinishing -> {
                GenerateWordsActivity.updateSelectionArgs(
                    context = context,
                    selectionArgs = selectionArgs,
                    exportSettings = exportSettings,
                )
            }

            readFileModel != null -> {
                GenerateWordsActivity.startWithSelection(
                    context = context,
                    readFileModel = readFileModel,
                    selectionArgs = selectionArgs,
                    exportSettings = exportSettings,
                )
            }

            else -> {
                GenerateWordsActivity.startNewWithSelection(
                    context = context,
                    selectionArgs = selectionArgs,
                    exportSettings = exportSettings,
                )
            }
        }
    }

    /**
     * 通过协议打开 GenerateCoverSingActivity
     */
    suspend fun startGenerateCoverActivityForScheme(
        context: Context,
        characterId: Long?,
        isOfficial: Boolean?,
        songIdSnapshot: Long?,
        exportSettings: ExportSettingsModel,
        applySource: SongApplyTypeEnum,
        autoOpenSource: GenerateCoverSingActivity.AutoOpenSource?,
    ) {
        // Unlike the words entry, this has no recent-character fallback. The empty-timbre check
        // sits inside the fetch branch. A null fetch returns without opening; an empty timbre list
        // opens the page with no selection.
        val selectionArgs = when {
            hasCompleteCharacterKey(characterId, isOfficial) ->
                (fetchCreationCharacterInfoSelectionArgs(characterId, isOfficial, songIdSnapshot) ?: return)
                    .takeIf { it.timbres.isNotEmpty() }
            hasAnyCharacterKey(characterId, isOfficial) -> {
                // Same handling as the words entry: a partial key is reported and nothing opens.
                CommonUtils.key2Toast(-1, "")
                return
            }
            else -> null
        }

        launchGenerateCoverActivityForScheme(
            context = context,
            selectionArgs = selectionArgs,
            exportSettings = exportSettings,
            pageSceneMode = applySource,
            autoOpenSource = autoOpenSource,
        )
    }

    /**
     * Returns null both for an incomplete key and for a failed request. Callers treat either case
     * as a reason to abort.
     */
    private suspend fun fetchCreationCharacterInfoSelectionArgs(
        characterId: Long?,
        isOfficial: Boolean?,
        songIdSnapshot: Long?,
    ): com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs? {
        // Repeats the hasCompleteCharacterKey rule, so the method is safe to call on its own.
        if (characterId == null || characterId <= 0L || isOfficial == null) {
            return null
        }
        val response: GetCreationCharacterInfoResponse = try {
            // The blocking call and unwrapData run off the main thread. Anything they throw
            // reaches the catch below.
            withContext(Dispatchers.IO) {
                client.getCreationCharacterInfo(
                    GetCreationCharacterInfoRequest(
                        characterId,
                        CreationCharacterType.fromOfficial(isOfficial).value,
                        null,
                    )
                ).unwrapData()
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown; any other Throwable is caught here. The error is reported, and
            // the null return tells callers to abort.
            if (e is CancellationException) throw e
            CommonUtils.handleNetworkError(e)
            return null
        }
        // When toSelectionArgs gives null, a fallback is built from the response with no timbres
        // and a selectedTimbreId of 0. Both scheme entries turn an empty timbre list into a null
        // selection. The official flag comes from the request, not the response.
        return response.toSelectionArgs(
            songIdSnapshot,
        ) ?: com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs(
            characterId = response.characterId,
            characterType = CreationCharacterHelper.getResponseTypeValue(response),
            characterName = response.characterName.orEmpty(),
            characterAvatar = response.characterAvatar.orEmpty(),
            timbres = emptyList(),
            tags = response.tags.orEmpty(),
            isOfficial = isOfficial,
            selectedTimbreId = 0L,
            copywritingConfig = com.ralrotec.ivoice.common.models.CopywritingConfigSnapshot.from(
                response.copywritingConfig,
            ),
        )
    }

    /**
     * Complete means a positive id together with a known official flag. For example, (7, true) is
     * complete, but (7, null), (0, false) and (null, true) are not.
     */
    fun hasCompleteCharacterKey(characterId: Long?, isOfficial: Boolean?): Boolean {
        return characterId != null && characterId > 0L && isOfficial != null
    }

    /**
     * True if either half is usable on its own. For example, (7, null) and (0, false) pass, while
     * (null, null) and (-1, null) fail. A key that passes this check but not
     * hasCompleteCharacterKey is the partial case the scheme entries reject.
     */
    fun hasAnyCharacterKey(characterId: Long?, isOfficial: Boolean?): Boolean {
        return (characterId != null && characterId > 0L) || isOfficial != null
    }

    /**
     * Runs on the main thread like the words launcher. Without a selection, the page always starts
     * in scheme mode. With one, a live, non-finishing page is updated through
     * openCoverSingWithSelection; otherwise a new one is started.
     */
    suspend fun launchGenerateCoverActivityForScheme(
        context: Context,
        selectionArgs: CreationCharacterInfoSelectionArgs?,
        exportSettings: ExportSettingsModel,
        pageSceneMode: SongApplyTypeEnum,
        autoOpenSource: GenerateCoverSingActivity.AutoOpenSource?,
    ) = withContext(Dispatchers.Main.immediate) {
        val existingActivity = ActivityTaskManager.getInstance()
            .getActivity(GenerateCoverSingActivity::class.java.name)
            .firstOrNull()
        when {
            selectionArgs == null -> {
                GenerateCoverSingActivity.startCoverSingFromScheme(
                    context = context,
                    exportSettings = exportSettings,
                    applySource = pageSceneMode,
                    autoOpenSource = autoOpenSource,
                )
            }

            existingActivity != null && !existingActivity.isFinishing -> {
                GenerateCoverSingActivity.openCoverSingWithSelection(
                    context = context,
                    args = selectionArgs,
                    exportSettings = exportSettings,
                    applySource = pageSceneMode,
                    autoOpenSource = autoOpenSource,
                )
            }

            else -> {
                GenerateCoverSingActivity.startCoverSingWithSelection(
                    context = context,
                    args = selectionArgs,
                    exportSettings = exportSettings,
                    applySource = pageSceneMode,
                    autoOpenSource = autoOpenSource,
                )
            }
        }
    }

    override fun openSongApply(context: Context, pageSceneMode: SongApplyTypeEnum) {
        // Opens the cover page with only the scene mode: no character, no song.
        GenerateCoverSingActivity.start(context, pageSceneMode = pageSceneMode)
    }

    override fun openCharacterWorks(context: Context, characterDetail: CharacterDetailModel, id: Long?) {
        // The id is passed on as the song id, which then becomes the words page's selected timbre.
        useCharacter(context, characterDetail, id)
    }

    override fun applyCharacter(context: Context, characterDetail: CharacterDetailModel, pageSceneMode: SongApplyTypeEnum) {
        // Same as the four-argument overload with no song id.
        applyCharacter(context, characterDetail, pageSceneMode, null)
    }

    override fun openWorksList(context: Context) {
        // Delegates to WorksLauncher.startGenerateWords.
        WorksLauncher.startGenerateWords(context)
    }

    override fun share(activity: FragmentActivity, params: CommonShareParams) {
        // Goes through shareSong, so the same lifecycle and saved-state guards apply.
        shareSong(activity, params)
    }

    override fun startWorks(context: Context, text: CharSequence, timbre: TimbreModel) {
        // Empty text writes no file and passes an empty path. Otherwise the text goes to a temp
        // file named after the timbre id, so repeated calls for one timbre reuse the same name.
        val path = if (text.isEmpty()) "" else FilePickerUtils.writeTempFile("works_${timbre.id}.txt", text, false)
        GenerateWordsActivity.start(context, ReadFileModel.createFromSrcContentPath(path), selectedTimbreId = timbre.id)
    }

    /**
     * The lifecycle interface requires these callbacks; only onActivityDestroyed acts.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Called for every destroyed activity in the app, not just works pages. Shared timbre and
     * selection state are reset once neither EditTextActivity nor GenerateWordsActivity is still
     * tracked. If the facade's view model is not a CommonTimbreDataManagerViewModel, only the
     * selected index is reset.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val isEdit = ActivityTaskManager.getInstance().hasActivity(EditTextActivity::class.java.name)
        val isUseCharacter = ActivityTaskManager.getInstance().hasActivity(GenerateWordsActivity::class.java.name)
        if (!isEdit && !isUseCharacter) {
            (TimbreFeatureFacade.getTimbreViewModel() as? CommonTimbreDataManagerViewModel)?.clearCachedTimbre()
            WorkSelectionHolder.resetSelectedIndex()
        }
    }
}
