/*
 * Holds the state for creating a cover-song or dubbing work: the character selection, the song (a
 * library song or a trimmed imported clip), the page mode and the points cost derived from them.
 * From construction, observePointsCost recombines the membership charge, song, selection and page
 * mode into pointsCostState whenever any of them changes. A submit through synthesize or
 * synthesizeVoice reads the current selection and song, prepares any imported media by checking
 * files and uploading audio when needed, and sends a SubmitTaskRequest to the song factory. It
 * then gives the local import a new preset name so the next work can reuse it, and publishes the
 * result on synthesizeState. Character lookups go through characterDataManager, and while that is
 * null they end in success with null data.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.utils.quickLaunch
import androidx.lifecycle.viewModelScope
import app.home.CreationCharacterInfoSelection
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient
import model.RemainModelTimeInfo
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.GenerateVoiceModel
import copywriting.SongBean
import fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import character.PointsExpendPlan
import app.TimbreFeatureFacade
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import app.common.ResourceUtils
import video.task.VideoTaskService
import java.io.File
import kotlin.random.Random

/**
 * 作品生成相关的 ViewModel
 */
class GenerateCoverSingViewModel : RepositoryViewModel() {

    companion object {
        /**
         * Both strings are read once, when the companion is first initialized, and
         * prepareImportedMediaForSubmit reuses them as failure messages.
         */
        private val noAudioPathMessage = ResourceUtils.getString4(R.string.text_works_generatecoversingviewmodel_text_001)
        private val fileMissingMessage = ResourceUtils.getString4(R.string.text_works_generatecoversingviewmodel_text_004)
    }

    /**
     * Built only in handleLocalImportSubmitSuccess, for a video import exported with format 1
     * whose client task id and trimmed path are both non-blank; it is passed to the package-level
     * handler and to cloneNextImportedMedia.
     */
    data class LocalTrimmedVideoRecord(
        val clientTaskId: String,
        val trimmedVideoPath: String,
    )

    /**
     * At most one field is set on each return path; both null means no import was given, and
     * synthesizeVoice checks failMessage before anything else.
     */
    data class ImportedMediaPrepareResult(
        val importedMedia: ImportedMediaClipResult? = null,
        val failMessage: String? = null,
    )

    /**
     * The client is created reflectively on first use; `!!` throws if applyConfig returns null.
     */
    private val songFactoryClient: SongFactoryIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(SongFactoryIdlServiceClient::class.java.newInstance())!!
    }

    private val synthesisClient: SynthesisIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(SynthesisIdlServiceClient::class.java.newInstance())!!
    }

    /**
     * The safe cast yields null when the facade's view model does not implement
     * ICharacterDataManager, and the `?.` calls below then produce null data.
     */
    private val characterDataManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    /**
     * Goes to loading when a submit starts, then to failure if media preparation fails, or to
     * success with the voice model carrying the next imported media.
     */
    val synthesizeState by lazy { createStateFlow(GenerateVoiceModel::class.java) }

    private val selectionState =
        MutableStateFlow<Repository2<CreationCharacterInfoSelection>>(Repository2.terminate())

    val songState by lazy { createStateFlow(SongBean::class.java) }
    /**
     * Alias returning the same flow object as songState, so writes through either are seen by
     * both.
     */
    val selectedSongState get() = songState

    val pointsExpendState by lazy { stateFlow(PointsExpendPlan::class.java) }

    /**
     * Exposes the mutable flow itself, so callers can write the selection directly.
     */
    val selectedCharacterState get() = selectionState

    val topCharactersState =
        MutableStateFlow<Repository2<List<CharacterModel>>>(Repository2.terminate())

    private val pageSceneState = MutableStateFlow(SongApplyTypeEnum.MUSIC)

    private val pointsCostState = MutableStateFlow(PointsCostUiState())
    internal val _pointsCostUiState get() = pointsCostState

    /**
     * Kept so each getPointsExpendPlan call cancels the previous request, and a slower earlier
     * response cannot overwrite a newer one.
     */
    private var pointsExpendJob: Job? = null

    /**
     * Written only by refreshPointsCost; it holds the song duration, not a value from
     * pointsCostState.
     */
    var pointsCost = 0

    /** The trimmed clip picked as the song (a file or an album video): it goes up and is sent as the work's material. */
    private var pickedClip: ImportedMediaClipResult? = null

    /**
     * Started in init so pointsCostState follows its sources from the first emission on.
     */
    init {
        observePointsCost()
    }

    /**
     * Kotlin already generates a JVM getter getTopCharactersState for the public property
     * topCharactersState; without the different JVM name the two signatures would clash.
     */
    @JvmName("topCharactersStateOf")
    fun getTopCharactersState(): MutableStateFlow<Repository2<List<CharacterModel>>> = topCharactersState

    fun getSelectionState(): MutableStateFlow<Repository2<CreationCharacterInfoSelection>> = selectionState

    fun updateSelection(selection: CreationCharacterInfoSelection) {
        selectionState.value = Repository2.success(selection)
    }

    fun updateSong(song: SongBean) {
        songState.value = Repository2.success(song)
    }

    fun getPointsCostState(): StateFlow<PointsCostUiState> = pointsCostState

    fun setPageSceneMode(pageSceneMode: SongApplyTypeEnum) {
        pageSceneState.value = pageSceneMode
    }

    /**
     * Despite the name, this returns the timbre id of the loaded selection, or 0 when none is
     * loaded; synthesizeVoice treats 0 or less as nothing to submit.
     */
    fun getSelectionDuration(): Long {
        return selectionState.value.data?.let { CreationCharacterHelper.getTimbreId(it) } ?: 0L
    }

    fun getTopCharacters() {
        // Loading comes first so observers see the request start; the result is success even when
        // the manager is missing and the list is null.
        topCharactersState.value = Repository2.loading()
        quickLaunch {
            val topCharacters = characterDataManager?.requestTopCharacters()
            topCharactersState.value = Repository2.success(topCharacters)
        }
    }

    fun refreshTopCharacters() {
        getTopCharacters()
    }

    /**
     * 本地导入提交成功后整理导入素材：视频格式导出时复制本地裁剪产物，
     * 并用新的预设名重置素材的上传信息。
     */
    private suspend fun handleLocalImportSubmitSuccess(
        importedMedia: ImportedMediaClipResult?,
        exportModel: ExportSettingsModel,
    ): ImportedMediaClipResult? {
        // No import means the work went out without one, so nothing is rewritten and the caller's
        // picked clip becomes null.
        importedMedia ?: return null
        val clientTaskId = importedMedia.clientTaskId?.takeIf { it.isNotBlank() }
        val trimmedMediaPath = importedMedia.trimmedMediaPath.takeIf { it.isNotBlank() }
        // These are the same four conditions as hasTrimmedVideoRecord; for example, an audio
        // import, or format 2 for a video, gives null and skips the artifact copy.
        val videoRecord = if (
            !importedMedia.isAudio &&
            exportModel.format == 1 &&
            clientTaskId != null &&
            trimmedMediaPath != null
        ) {
            LocalTrimmedVideoRecord(clientTaskId = clientTaskId, trimmedVideoPath = trimmedMediaPath)
        } else {
            null
        }
        withContext(Dispatchers.IO) {
            // Fully qualified because an unqualified call would resolve to this member function
            // rather than the package-level function of the same name.
            com.ralrotec.ivoice.works.viewmodel.handleLocalImportSubmitSuccess(videoRecord, importedMedia)
        }
        // The fresh name replaces the client task id. The cleared url, duration and check id make
        // the next prepareImportedMediaForSubmit upload the audio again instead of reusing the
        // previous work's material.
        val presetName = generatePresetName()
        if (videoRecord == null) {
            return importedMedia.copy(
                clientTaskId = presetName,
                audioUrl = "",
                audioDurationSec = 0,
                materialCheckId = 0L
            )
        }
        // Copies the local video artifacts under the new preset name on the IO dispatcher.
        val localVideoArtifacts = withContext(Dispatchers.IO) {
            cloneNextImportedMedia(videoRecord, presetName, importedMedia)
        }
        // When no artifacts come back, the import is returned unchanged, keeping its old id and
        // upload details.
        return if (localVideoArtifacts != null) {
            importedMedia.copy(
                clientTaskId = presetName,
                audioUrl = "",
                audioDurationSec = 0,
                materialCheckId = 0L,
                trimmedMediaPath = localVideoArtifacts.trimmedVideoPath,
                detectionAudioPath = localVideoArtifacts.detectionAudioPath,
                previewImagePath = localVideoArtifacts.previewImagePath,
            )
        } else {
            importedMedia
        }
    }

    fun clearSong() {
        songState.value = Repository2.terminate()
    }

    fun clearSongIfModeChanged(pageSceneMode: SongApplyTypeEnum) {
        // Returns when there is no song or the song has no apply type, so a song is dropped only
        // on a real mismatch.
        val cachedApplyType = songState.value.data?.applyType ?: return
        if (pageSceneMode != cachedApplyType) {
            clearSong()
        }
    }

    /**
     * The suffix is drawn from 1000..9999 inclusive, giving a name such as preset_<millis>_4821.
     */
    fun generatePresetName(): String = "preset_${System.currentTimeMillis()}_${(1000..9999).random(Random)}"

    fun refreshPointsCost(): Int {
        // A 95-second song sets pointsCost to 95; with no song it is 0.
        val duration = songState.value.data?.duration ?: 0
        pointsCost = duration
        return pointsCost
    }

    /**
     * 刷新积分预估，默认使用当前积分状态里的总积分。
     */
    fun getPointsExpendPlan(refundPoint: Int = pointsCostState.value.totalPoints.toIntOrNull() ?: 0) {
        // The default refundPoint parses totalPoints, and blank or non-numeric text falls back to
        // 0.
        pointsExpendState.value = Repository2.loading()
        // The previous job is cancelled before the new state is written, so only the latest plan
        // lands as success.
        pointsExpendJob?.cancel()
        pointsExpendJob = quickLaunch {
            val plan = CommonMembershipAppLike.getPointsExpendPlan(refundPoint)
            pointsExpendState.value = Repository2.success(plan)
        }
    }

    /**
     * 合并会员信息、歌曲、角色选择和页面模式，更新积分消耗状态。
     */
    private fun observePointsCost() {
        // Any emission from the four sources rebuilds the state: the pricing config, the selected
        // character's price level and the song's duration as the scaled cost.
        viewModelScope.launch {
            // combine emits only after every source has emitted once. The three state flows emit
            // at once, so the first cost appears when the membership charge flow first emits; the
            // page mode value is ignored, but a change to it still triggers a rebuild.
            combine(
                CommonMembershipAppLike.observeCharge(),
                songState,
                selectionState,
                pageSceneState
            ) { membershipOverview, songResult, selectionResult, _ ->
                PointsCostUiState.from(membershipOverview, selectionResult.data, songResult.data?.duration ?: 0)
            }.collect { nextState ->
                pointsCostState.value = nextState
            }
        }
    }

    /**
     * 提交前补齐导入素材的 materialCheckId 或 audioUrl。
     */
    private suspend fun prepareImportedMediaForSubmit(
        importedMedia: ImportedMediaClipResult?,
        exportModel: ExportSettingsModel,
    ): ImportedMediaPrepareResult {
        importedMedia ?: return ImportedMediaPrepareResult()
        // A video whose trimmed file is gone fails before any stored check id or url is reused.
        if (hasTrimmedVideoRecord(importedMedia, exportModel) && !File(importedMedia.trimmedMediaPath).exists()) {
            return ImportedMediaPrepareResult(failMessage = fileMissingMessage)
        }
        // A positive material check id means the material is already known to the server, so
        // nothing is uploaded.
        if (importedMedia.materialCheckId > 0) {
            return ImportedMediaPrepareResult(importedMedia = importedMedia)
        }
        // Both a url and a positive duration are needed; a url with duration 0 falls through to a
        // new upload.
        if (importedMedia.audioUrl.isNotBlank() && importedMedia.audioDurationSec > 0) {
            return ImportedMediaPrepareResult(importedMedia = importedMedia)
        }
        // 优先上传检测音频，没有时回退到裁剪后的媒体文件
        val detectionAudioPath = importedMedia.detectionAudioPath.ifBlank { importedMedia.trimmedMediaPath }
            .takeIf { it.isNotBlank() }
        val localAudioPath = detectionAudioPath
            ?: return ImportedMediaPrepareResult(failMessage = noAudioPathMessage)
        // The path is checked on disk so a deleted file gives the file-missing message, not a
        // failed upload.
        if (!File(localAudioPath).exists()) {
            return ImportedMediaPrepareResult(failMessage = fileMissingMessage)
        }
        // A null pending task is reported as a network error, like a failed upload.
        val pendingTask = UploadFileManager.instance.uploadFilePath(localAudioPath, null)
            ?: return ImportedMediaPrepareResult(
                failMessage = ResourceUtils.getString4(com.ralrotec.ivoice.common.R.string.text_network_error_tip)
            )
        // A finished upload is used as is; a failed or cancelled one becomes a network error. Any
        // other status waits for completion through `awaitTaskCompleted`.
        val uploadTask = when (pendingTask.status) {
            UploadStatus.SUCCESS -> pendingTask
            UploadStatus.FAIL, UploadStatus.CANCELED -> null
            else -> UploadFileManager.instance.awaitTaskCompleted(pendingTask)
        } ?: return ImportedMediaPrepareResult(
            failMessage = ResourceUtils.getString4(com.ralrotec.ivoice.common.R.string.text_network_error_tip)
        )
        // 上传成功后把远端地址和时长写回导入素材
        val remoteAudioUrl = uploadTask.fileUrl.takeIf { it.isNotBlank() }
            ?: return ImportedMediaPrepareResult(failMessage = noAudioPathMessage)
        // The duration comes from resolveDurationSec, so a clip without a stored duration gets one
        // from durationMs.
        return ImportedMediaPrepareResult(
            importedMedia = importedMedia.copy(
                audioUrl = remoteAudioUrl,
                audioDurationSec = resolveDurationSec(importedMedia)
            )
        )
    }

    /**
     * 刷新当前页面模式对应的免费首刷配置。
     */
    private fun refreshFreeFirstPricing(pageSceneMode: SongApplyTypeEnum) {
        // The when must cover every SongApplyTypeEnum constant, so any new page mode also needs a
        // scene code here.
        val sceneCode = when (pageSceneMode) {
            SongApplyTypeEnum.DUBBING -> "VOICE_CHANGE"
            SongApplyTypeEnum.MUSIC -> "COVER_SONG"
        }
        FreeFirstPricingConfigRefresher.instance.refreshIfNeeded(viewModelScope, sceneCode)
    }

    /**
     * 请求角色信息
     */
    fun requestCreationCharacterInfo(
        characterId: Long,
        characterType: String,
        selectedTimbreId: Long?
    ) {
        // Loading first, then success even if the manager is missing and the info is null.
        selectionState.value = Repository2.loading()
        quickLaunch {
            val characterInfo = characterDataManager?.requestCreationCharacterInfo(
                characterId,
                characterType,
                selectedTimbreId
            )
            selectionState.value = Repository2.success(characterInfo)
        }
    }

    fun requestCreationCharacter(selection: CreationCharacterSelection) {
        // A timbre id of 0 or less is sent as null, meaning no timbre was chosen.
        requestCreationCharacterInfo(
            selection.characterId,
            CreationCharacterHelper.getSelectionTypeValue(selection),
            selection.selectedTimbreId.takeIf { it > 0L }
        )
    }

    fun hasTrimmedVideoRecord(
        importedMedia: ImportedMediaClipResult,
        exportModel: ExportSettingsModel
    ): Boolean {
        // Must match the record conditions in handleLocalImportSubmitSuccess, or a missing file
        // would go unchecked before submit.
        return !importedMedia.isAudio &&
            exportModel.format == 1 &&
            !importedMedia.clientTaskId.isNullOrBlank() &&
            importedMedia.trimmedMediaPath.isNotBlank()
    }

    fun resolveDurationSec(importedMedia: ImportedMediaClipResult): Int {
        // The stored duration wins when positive; otherwise milliseconds are truncated to seconds
        // with a floor of 1, so 2500 ms gives 2, and 400 ms or a negative value gives 1.
        return importedMedia.audioDurationSec.takeIf { it > 0 }
            ?: (importedMedia.durationMs.coerceAtLeast(0L) / 1000L).toInt().coerceAtLeast(1)
    }

    fun synthesizeVoice(
        exportModel: ExportSettingsModel?,
        pageSceneMode: SongApplyTypeEnum,
        importedMedia: ImportedMediaClipResult?,
        autoRecognisedMusic: Boolean
    ) {
        val characterInfo = selectionState.value.data
        val song = songState.value.data
        // Missing inputs return silently, leaving synthesizeState untouched, with neither loading
        // nor failure.
        if (characterInfo == null || song == null || exportModel == null) return
        val model = exportModel
        val timbreId = getSelectionDuration()
        // A selection without a positive timbre id sends nothing.
        if (timbreId <= 0L) return

        synthesizeState.value = Repository2.loading()
        quickLaunch {
            val prepareResult = prepareImportedMediaForSubmit(importedMedia, model)
            // An import that can't be made ready (no file, failed upload) sends nothing.
            prepareResult.failMessage?.let {
                synthesizeState.value = Repository2.failure(it)
                return@quickLaunch
            }
            // A null prepared media passes through as null, and the resolvers below then treat the
            // request as having no import. The work goes with the prepared material; once it is
            // accepted, the local import is settled and the next work starts from its fresh copy.
            val submitMedia = prepareResult.importedMedia
            // The task is sent with the prepared media, which can carry an upload url the caller's
            // object did not have.
            val voiceModel = submitCoverTask(timbreId, song, characterInfo, model, pageSceneMode, submitMedia)
            val nextMedia = handleLocalImportSubmitSuccess(submitMedia, model)
            // The identity check moves pickedClip to the new copy only if the submitted import is
            // still the picked one; a clip or song picked during the submit is left alone.
            if (importedMedia != null && pickedClip === importedMedia) pickedClip = nextMedia
            synthesizeState.value = Repository2.success(voiceModel.copy(importedMedia = nextMedia))
            // Runs only after a successful submit, with the scene code for the mode the work was
            // sent in.
            refreshFreeFirstPricing(pageSceneMode)
        }
    }

    private fun resolveMediaTypeCode(
        applyType: SongApplyTypeEnum,
        importedMedia: ImportedMediaClipResult?
    ): Int {
        // Codes: an import with source type 3 gives 2, any other import 1; without an import
        // dubbing gives 3 and music 4.
        return if (importedMedia != null) {
            if (importedMedia.importSourceType != 3) 1 else 2
        } else {
            when (applyType) {
                SongApplyTypeEnum.DUBBING -> 3
                SongApplyTypeEnum.MUSIC -> 4
            }
        }
    }

    private fun resolveImportSourceCode(importedMedia: ImportedMediaClipResult?): Int? {
        // Without an import this is 0. Source 1 maps to 1, and 2 or 3 to 2. Any other source maps
        // by kind, 1 for audio and 2 for video; null is never returned.
        return if (importedMedia == null) {
            0
        } else {
            when (importedMedia.importSourceType) {
                1 -> 1
                2, 3 -> 2
                else -> {
                    if (importedMedia.isAudio) 1 else 2
                }
            }
        }
    }

    private fun resolveVideoStyle(
        exportModel: ExportSettingsModel,
        importedMedia: ImportedMediaClipResult?
    ): String {
        // Only a request without an import uses the chosen style; imports override it by media
        // kind.
        return if (importedMedia == null) {
            exportModel.videoStyle
        } else if (importedMedia.isAudio) {
            "only_title"
        } else {
            "keep_original"
        }
    }

    private fun resolveDubbingCode(applyType: SongApplyTypeEnum): Int {
        // Maps to 1 for dubbing and 0 for every other mode.
        return if (applyType == SongApplyTypeEnum.DUBBING) 1 else 0
    }

    private fun resolveVideoAspectRatio(
        exportModel: ExportSettingsModel,
        importedMedia: ImportedMediaClipResult?
    ): String {
        // Only a video import keeps its own aspect ratio; an audio import or no import uses the
        // export setting.
        return if (importedMedia != null && !importedMedia.isAudio) {
            "keep_original"
        } else {
            exportModel.videoAspectRatio
        }
    }

    /**
     * Created on first use, like the other clients; `!!` throws if applyConfig returns null.
     */
    private val clonePacketClient: ClonePacketIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(ClonePacketIdlServiceClient::class.java.newInstance())!!
    }

    /** The synthesis time left against the last cost asked for. */
    val remainTimeState = MutableStateFlow<Repository2<RemainModelTimeInfo>>(Repository2.terminate())

    /** The cost of the selected song in seconds: its duration, 0 with no song. */
    fun getCostSeconds(): Int = songState.value.data?.duration ?: 0

    /**
     * Same value as getCostSeconds.
     */
    fun getEstimatedCostSeconds(): Int = getCostSeconds()

    /**
     * Same value as getSelectionDuration, the selected timbre id or 0.
     */
    fun getSelectedTimbreId(): Long = getSelectionDuration()

    /** Asks the expend plan how [seconds] would be paid; a failed call leaves the state failed. */
    fun fetchRemainTime(seconds: Int) {
        remainTimeState.value = Repository2.loading()
        quickLaunch {
            // Success needs code 0 and non-null data; anything else becomes failure with the
            // response message.
            val response = clonePacketClient.getExpendPlan(GetExpendPlanRequest(seconds))
            val plan = response.data
            remainTimeState.value = if (response.code == 0 && plan != null) {
                // Maps the plan fields one to one: plan to remainType, remainingSeconds to
                // totalRemainTime and enough to hasRemainTime.
                Repository2.success(
                    RemainModelTimeInfo(
                        remainType = plan.plan,
                        totalRemainTime = plan.remainingSeconds,
                        vipRemainTime = plan.vipRemaining,
                        boostRemainTime = plan.boostRemaining,
                        hasRemainTime = plan.enough,
                    )
                )
            } else {
                Repository2.failure(response.msg)
            }
        }
    }

    fun selectSong(song: SongBean) {
        // Clearing the clip first means a later synthesize sends the library song with no import.
        pickedClip = null
        updateSong(song)
    }

    /** A trimmed clip becomes the song, as a re-created work's material does (DrasavoMaterialArgs.toSongBean). */
    fun selectImportedClip(clip: ImportedMediaClipResult) {
        pickedClip = clip
        // A clip with no stored duration and 2500 ms gets 2 seconds, used both as the duration and
        // for its formatted text.
        val seconds = resolveDurationSec(clip)
        // The song id is 0 and the tag is built from the trimmed path, so the same path gives the
        // same tag; applyType comes from the clip's page mode, so clearSongIfModeChanged drops it
        // when the mode differs.
        updateSong(
            SongBean(
                0L, clip.fileName, clip.sourceEntryLabel, seconds, SongBean.formatDuration(seconds),
                songUrl = clip.trimmedMediaPath, applyType = clip.pageSceneMode,
                uniqueTag = "imported-${clip.trimmedMediaPath}", isLocalImported = true,
                localPreviewPath = clip.previewImagePath, isLocalAudio = clip.isAudio,
            )
        )
    }

    /**
     * Alias for getTopCharacters.
     */
    fun loadTopCharacters() = getTopCharacters()

    fun selectCharacter(selection: CreationCharacterSelection) = requestCreationCharacter(selection)

    /**
     * Selecting from details passes no timbre id, unlike the selection overload, which passes the
     * selected timbre when positive.
     */
    fun selectCharacter(character: CharacterDetailModel) =
        requestCreationCharacterInfo(character.id, character.characterType, null)

    /** Submits the cover or dubbing work with the export settings and the AI-content mark, and the picked clip if any. */
    fun synthesize(settings: ExportSettingsModel, aiMark: Boolean, applyType: SongApplyTypeEnum) =
        synthesizeVoice(settings.copy(aiAudioIdentification = aiMark), applyType, pickedClip, false)

    /**
     * Sends the work to the song factory. Imported media goes instead of the library song, with
     * its uploaded audio or its material check.
     */
    private suspend fun submitCoverTask(
        timbreId: Long,
        song: SongBean,
        characterInfo: CreationCharacterInfoSelection,
        model: ExportSettingsModel,
        pageSceneMode: SongApplyTypeEnum,
        submitMedia: ImportedMediaClipResult?,
    ): GenerateVoiceModel {
        // Arguments are positional. The library song id goes only without an import, and each
        // takeIf turns blank or non-positive import values into null rather than sending them.
        val request = SubmitTaskRequest(
            if (submitMedia != null) null else song.id,
            timbreId,
            model.format,
            model.aiAudioIdentification,
            resolveVideoAspectRatio(model, submitMedia),
            resolveVideoStyle(model, submitMedia),
            model.fileName,
            resolveMediaTypeCode(pageSceneMode, submitMedia),
            resolveImportSourceCode(submitMedia),
            submitMedia?.audioUrl?.takeIf { it.isNotBlank() },
            submitMedia?.audioDurationSec?.takeIf { it > 0 },
            submitMedia?.materialCheckId?.takeIf { it > 0 },
            submitMedia?.clientTaskId?.takeIf { it.isNotBlank() },
            characterInfo.info.characterId,
            characterInfo.info.characterType,
            resolveDubbingCode(pageSceneMode),
            null,
            null,
            null,
        )
        // unwrapData yields the response data; only processingWorkCount is kept, and the returned
        // id is always 0.
        val data = songFactoryClient.submitTaskV2(request).unwrapData()
        return GenerateVoiceModel(id = 0L, importedMedia = submitMedia, inProgressTaskCount = data.processingWorkCount)
    }
}
