/*
 * Holds the state of a character detail page and exposes each part to the page as a StateFlow or
 * SharedFlow: the loaded detail, a generated say text, submitted say and sing creation works,
 * timbre previews and a random short song. Details load through the shared data manager (refresh,
 * refreshInBackground) or straight from the character clients (loadCharacter), and server pushes
 * enter through handlePushMessage and reportEvent. Each submission or input change takes a number
 * from the shared counter sequence. That number is stored per timbre in saySubmitTokens or
 * singSubmitTokens, and nextToken also records it as latestToken. A result whose token no longer
 * matches stays in the work map but is not shown as the current say or sing result, and only
 * latest-token work may auto-play or toast. In-progress works get a timeout coroutine keyed by
 * work id, and pushes that arrive before their work is recorded wait in pendingPushes until
 * setCreationState replays them.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.business.event.CreationSubmittedEvent
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailRequestResult as CharacterDetailResult
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailTexts
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.models.timbreTrackInfo
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.NetworkException
import com.ralrotec.ivoice.sdk.network.RequestResult
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.pollUntilTerminal
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.timbre.R
import app.timbre.state.CharacterCreationConfig
import com.ralrotec.ivoice.timbre.model.toCreationConfig
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.logInfo
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreCopywritingRequest
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreSubmitResponse
import fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlServiceClient
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient
import fm.lizhi.ralrotec.content.idl.music.service.SongIdlServiceClient
import app.TimbreFeatureFacade
import jalrotra.CharacterUnavailableEvent
import app.timbre.state.PreviewWorkResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewmodel.DataState
import viewmodel.RepositoryViewModel
import works.WorksSongSelection as ShortSong
import org.json.JSONObject
import app.home.isFailed
import app.home.isInProgress
import resourcestatus.isTerminal
import resourcestatus.isInProgress
import resourcestatus.isFailed
import app.common.ResourceUtils
import org.greenrobot.eventbus.EventBus
import com.ralrotec.ivoice.common.models.findTimbreItemById
import com.ralrotec.ivoice.sdk.network.TaskState
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbrePreviewRequest
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSayRequest
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSingRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterTimbreCopywritingResultRequest
import com.ralrotec.ivoice.common.models.toCharacterDetailModel
import com.ralrotec.ivoice.sdk.network.ensureSuccess
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailRequest
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailRequest
import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlServiceClient
import jalrotra.CharacterDeletedEvent
import viewmodel.Repository

/**
 * 角色详情页模型，承载角色详情和 AI 作品创作状态。
 */
internal class TimbreDetailViewModel : RepositoryViewModel() {

    /**
     * Empty so that the top-level extensions clientOf and setMusicCoverRebuilding can be declared
     * on TimbreDetailViewModel.Companion.
     */
    companion object {}

    /**
     * The running creation-config fetch; refreshCreationConfig cancels it before starting another,
     * so only the newest fetch writes _creationConfig.
     */
    private var creationConfigJob: Job? = null
    private var sayCopywritingJob: Job? = null
    private var submitSayJob: Job? = null
    private var submitSingJob: Job? = null
    /**
     * Job of the random short song load; refreshRandomShortSong does nothing while it is active,
     * and refresh stores its own job here only when resetSong is true.
     */
    private var refreshJob: Job? = null
    private var detailRefreshing = false
    private var backgroundRefreshing = false
    private var previewSubmitting = false
    /**
     * One counter shared by nextToken, cancelCopywriting, updateSayTimbreName,
     * updateSayTextPreview and updateSelectedSong, so every token it hands out is unique across
     * scenes and timbres.
     */
    private var sequence = 0L
    /**
     * The newest token from nextToken or cancelCopywriting; only work submitted under it may
     * auto-play a preview or show a timeout toast.
     */
    private var latestToken = 0L
    /**
     * Timbre last chosen through cancelCopywriting; setCreationState marks a work active only for
     * this timbre, so while it is still 0 no work becomes active.
     */
    private var selectedTimbreId = 0L
    /**
     * Raised by each generateSayCopywriting and cancelCopywriting; a copywriting coroutine writes
     * state only while its captured copy still equals this value.
     */
    private var copywritingToken: Long = 0L
    /**
     * Counts auto-play requests for creation works; each request gets the next value as
     * autoPlayRequestId.
     */
    private var autoPlaySequence = 0L
    /**
     * Highest auto-play request already handled or skipped; nextToken and cancelCopywriting raise
     * it to the current request id, so a request from older work is dropped.
     */
    private var consumedAutoPlaySequence = 0L
    /**
     * Wall-clock millis of the last throttled detail refresh.
     */
    private var lastPreviewClick = 0L
    /**
     * Holds the character id of the last CharacterUnavailableEvent, so the event is posted once
     * until a different character hits the quota.
     */
    private var lastSyncedTimbreId = 0L

    /**
     * The character detail the page shows; stays idle until a load or setCharacterDetail supplies
     * data.
     */
    private val _detailState = MutableStateFlow<DataState<CharacterDetailModel>>(DataState.idle())
    val detailState: StateFlow<DataState<CharacterDetailModel>> = _detailState.asStateFlow()

    /**
     * One-shot toast texts; with no replay, a message emitted while nobody collects is lost, and
     * tryEmit also drops a message when the single buffer slot is full.
     */
    private val _messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messageFlow: SharedFlow<String> = _messageFlow.asSharedFlow()

    private val _requestStatusFlow = MutableStateFlow<RepStatus>(RepStatus.TERMINATE)
    val requestStatus: StateFlow<RepStatus> = _requestStatusFlow.asStateFlow()

    private val _requestError = MutableStateFlow<Throwable?>(null)
    val requestError: StateFlow<Throwable?> = _requestError.asStateFlow()

    /**
     * Created reflectively on first use and configured by applyConfig; the !! throws if
     * applyConfig returns null.
     */
    internal val userCharacterClient: UserCharacterIdlServiceClient by lazy {
        UserCharacterIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    private val creationClient: CharacterTimbreCreationIdlServiceClient by lazy {
        CharacterTimbreCreationIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    private val songClient: SongIdlServiceClient by lazy {
        SongIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    private val _copywritingState = MutableStateFlow<CopywritingState>(CopywritingState.Idle)
    val copywritingState: StateFlow<CopywritingState> = _copywritingState.asStateFlow()

    private val _sayState = MutableStateFlow<TimbreSubmitState>(TimbreSubmitState.Idle)
    val sayState: StateFlow<TimbreSubmitState> = _sayState.asStateFlow()

    private val _singState = MutableStateFlow<TimbreSubmitState>(TimbreSubmitState.Idle)
    val singState: StateFlow<TimbreSubmitState> = _singState.asStateFlow()

    /**
     * Task and work ids of the say copywriting and of the current say and sing works.
     */
    private val _creationState = MutableStateFlow(CharacterCreationTaskIds())
    val creationState: StateFlow<CharacterCreationTaskIds> = _creationState.asStateFlow()

    /**
     * Playback state: the active work and scene, the current say and sing results, every result by
     * work id, and the latest auto-play request.
     */
    private val _timbreState = MutableStateFlow(CharacterCreationPlaybackState())
    val timbreState: StateFlow<CharacterCreationPlaybackState> = _timbreState.asStateFlow()

    private val _creationConfig = MutableStateFlow<CharacterCreationConfig?>(null)
    val creationConfig: StateFlow<CharacterCreationConfig?> = _creationConfig.asStateFlow()

    private val _currentSong = MutableStateFlow<ShortSong?>(null)
    val currentSong: StateFlow<ShortSong?> = _currentSong.asStateFlow()

    // 提交时按角色音色记录的最新提交令牌，用于丢弃过期结果
    private val saySubmitTokens = mutableMapOf<Long, Long>()
    /**
     * Say tokens also change when the say text changes, and sing tokens change when the selected
     * song changes, so editing input drops an in-flight result from being current.
     */
    private val singSubmitTokens = mutableMapOf<Long, Long>()
    /**
     * Work id to submission record (timbre, scene, token, submitted text) written by
     * setCreationState; its mutable timedOut and autoPlayIssued flags make late pushes ignored and
     * limit auto-play to once per work.
     */
    private val creationWorks = mutableMapOf<Long, CreationWorkRecord>()
    // 作品记录尚未建立时先到达的推送
    private val pendingPushes = LinkedHashMap<Long, JSONObject>()
    /**
     * Per-timbre memory of say text, song, results and submitting flags, so switching timbres
     * restores each one's input; written only through updateStateFor.
     */
    private val _stateByTimbreId = mutableMapOf<Long, CharacterDetailTimbreMemory>()

    val switchState by lazy { createStateFlow(Boolean::class.java) }

    /**
     * The shared timbre view model when it implements ICharacterDataManager, else null; with null,
     * refresh and refreshInBackground return at once and toggleFavorite skips the server call.
     */
    private val dataManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    /**
     * In-progress previews by work id; updatePreviewWork removes an entry once its status is
     * terminal, so a later push for that id goes down the creation-work path instead.
     */
    private val previewWorks = mutableMapOf<Long, PreviewWorkResult>()
    /**
     * Timeout jobs by work id, one per in-progress preview or creation work; removing an entry and
     * cancelling its job stops the timeout.
     */
    private val previewTimeouts = mutableMapOf<Long, Job>()
    private val creationTimeouts = mutableMapOf<Long, Job>()

    private val _previewWork = MutableStateFlow<PreviewWorkResult?>(null)
    val previewWork: StateFlow<PreviewWorkResult?> = _previewWork.asStateFlow()

    /**
     * Routes a synthesis progress push by its id. A preview work in previewWorks is updated in
     * place. Otherwise a recorded creation work becomes a CharacterCreationPushResult, and an
     * unrecorded id is parked in pendingPushes. Ids of 0 or less are ignored.
     */
    private fun handleTimbrePush(data: JSONObject) {
        val workId = data.optLongValue("id")
        if (workId <= 0L) return
        val previewWork = previewWorks[workId]
        if (previewWork != null) {
            // A push without a status keeps the preview's current status.
            val status = data.optIntValue("status", previewWork.status)
            if (previewWork.timedOut) {
                logInfo("character detail timeout ignored late push: workId=$workId, status=$status")
                return
            }
            // Any status that is no longer in progress stops the preview timeout, whether it is
            // success or failure.
            if (!TimbreResourceStatus.fromCode(status).isInProgress()) {
                cancelPreviewWorkTimeout(workId)
            }
            val succeeded = status == TimbreResourceStatus.SUCCESS.code
            // The server sends seconds, so durationMs is seconds times 1000: a duration of 12
            // becomes 12000 ms, and a missing or non-positive value becomes 0.
            val durationSeconds = if (succeeded) {
                data.optLongValue("synthesisAudioDuration").takeIf { it > 0L } ?: 0L
            } else {
                0L
            }
            val audioUrl = if (succeeded) data.optString("synthesisAudioUrl", "").trim() else ""
            val previewText = if (succeeded) data.optString("previewChineseText", "").trim() else ""
            val previewOriginalText = if (succeeded) data.optString("previewOriginalText", "").trim() else ""
            // A non-success status blanks all media fields. Auto-play is set only for a success
            // whose submitToken still equals latestToken, meaning no newer preview or submit has
            // taken a token since.
            val updated = previewWork.copy(
                status = status,
                durationMs = if (succeeded) 1000 * durationSeconds else 0L,
                audioUrl = if (succeeded) audioUrl else "",
                previewText = if (succeeded) previewText else "",
                previewOriginalText = if (succeeded) previewOriginalText else "",
                autoPlay = succeeded && previewWork.submitToken == latestToken,
                timedOut = false
            )
            Logz.i(
                "测试：status=$status, durationForS=$durationSeconds, audioUrl=$audioUrl" +
                    ", previewText=$previewText, previewOriginalText=$previewOriginalText"
            )
            updatePreviewWork(updated)
            // The creation config is fetched again only for SUCCESS or FAILED, not for other
            // codes.
            if (updated.status == TimbreResourceStatus.FAILED.code ||
                updated.status == TimbreResourceStatus.SUCCESS.code
            ) {
                refreshCreationConfig()
            }
            return
        }

        val stored = creationWorks[workId]
        // A push can arrive before the submit response has recorded its work; it waits here until
        // setCreationState replays it.
        if (stored == null) {
            pendingPushes[workId] = data
            // LinkedHashMap keeps insertion order, so the first key is the oldest; at most 20
            // pushes wait, and the oldest are dropped beyond that.
            while (pendingPushes.size > 20) {
                pendingPushes.remove(pendingPushes.keys.first())
            }
            return
        }

        val previous = _timbreState.value.resultsByWorkId[workId]
        // The status falls back to the previous result's status, or to QUEUE when there is no
        // earlier result.
        val status = data.optIntValue("status", previous?.status ?: TimbreResourceStatus.QUEUE.code)
        // A work already failed by timeout keeps that result; any later push is ignored.
        if (stored.timedOut) {
            logInfo("character detail timeout ignored late push: workId=$workId, status=$status")
            return
        }
        if (!TimbreResourceStatus.fromCode(status).isInProgress()) {
            logInfo("character detail timeout cancelled by terminal push: workId=$workId, status=$status")
            cancelCreationWorkTimeout(workId)
        }
        // 已成功的结果不再被非成功的推送覆盖
        if (previous?.status == TimbreResourceStatus.SUCCESS.code && status != TimbreResourceStatus.SUCCESS.code) {
            return
        }

        val timbreId = stored.timbreId
        val scene = stored.scene
        // A blank field keeps the previous result's value, so a partial push does not erase audio
        // or text already received; failReason has no such fallback.
        val synthesisAudioUrl = data.optString("synthesisAudioUrl", "").trim()
            .ifBlank { previous?.synthesisAudioUrl ?: "" }
        val synthesisAudioDuration = data.optLongValue("synthesisAudioDuration").takeIf { it > 0L }
            ?: previous?.synthesisAudioDuration ?: 0L
        val previewChineseText = data.optString("previewChineseText", "").trim()
            .ifBlank { previous?.previewChineseText ?: "" }
        val previewOriginalText = data.optString("previewOriginalText", "").trim()
            .ifBlank { previous?.previewOriginalText ?: "" }
        val failReason = data.optString("failReason", "").trim()
        val result = CharacterCreationPushResult(
            workId,
            timbreId,
            scene,
            status,
            stored.submittedText,
            synthesisAudioUrl,
            synthesisAudioDuration,
            previewChineseText,
            previewOriginalText,
            failReason,
            stored.submitToken,
            false
        )
        // Per-timbre memory is updated only when the result still carries that timbre's latest
        // token for its scene.
        updateCopywritingResult(result)

        val current = _timbreState.value
        val isCurrent = isResultCurrent(result)
        // Active work is set only by setCreationState for the latest token and the selected
        // timbre, and it is cleared by nextToken and cancelCopywriting, so older works never
        // auto-play.
        val isActiveWork = current.activeWorkId == workId && current.activeScene == stored.scene
        val shouldAutoPlay = isActiveWork && result.isSucceeded &&
            result.synthesisAudioUrl.isNotBlank() && !stored.autoPlayIssued
        if (shouldAutoPlay) {
            stored.autoPlayIssued = true
        }
        // Each auto-play gets a new request id: with autoPlaySequence at 3, the request becomes 4,
        // and the page checks isAutoPlayPending(4) before consumeAutoPlay(4).
        val nextAutoPlaySequence = if (shouldAutoPlay) {
            autoPlaySequence += 1L
            autoPlaySequence
        } else {
            current.autoPlayRequestId
        }
        _timbreState.value = current.copy(
            sayResult = if (stored.scene == CharacterCreationScene.SAY && isCurrent) result else current.sayResult,
            singResult = if (stored.scene == CharacterCreationScene.SING && isCurrent) result else current.singResult,
            resultsByWorkId = current.resultsByWorkId + (workId to result),
            autoPlayRequestId = nextAutoPlaySequence,
            autoPlayResult = if (shouldAutoPlay) result else current.autoPlayResult
        )
        // The failure reason toasts only for the active work, so failures of older submissions
        // stay silent.
        if (isActiveWork && result.isFailed && result.failReason.isNotBlank()) {
            _messageFlow.tryEmit(result.failReason)
        }
    }

    private fun cancelCreationWorkTimeout(workId: Long) {
        // Does nothing when no timeout is registered for the id.
        creationTimeouts.remove(workId)?.cancel()
    }

    /**
     * Only official characters carry a favourite flag here; the detail is re-emitted only when the
     * flag actually changes.
     */
    fun updateFavoriteState(isFavorite: Boolean) {
        val current = _detailState.value.data ?: return
        if (current.isOfficial && current.isFavorite != isFavorite) {
            updateCharacterDetail(current.copy(isFavorite = isFavorite))
        }
    }

    private fun cancelPreviewWorkTimeout(workId: Long) {
        previewTimeouts.remove(workId)?.cancel()
    }

    fun getCharacterDetail(): CharacterDetailModel? {
        return _detailState.value.data
    }

    /** getCharacterDetail under the name the detail page calls. */
    fun currentDetail(): CharacterDetailModel? = getCharacterDetail()

    /**
     * Loads the detail through the data manager. Loading shows only when nothing is cached. With
     * resetSong, the current song load is cancelled, the song is cleared, and a new random song is
     * fetched after the detail is applied. Ids of 0 or less, or a missing manager, do nothing.
     */
    fun refresh(id: Long, isOfficial: Boolean, force: Boolean, isLike: Boolean, resetSong: Boolean) {
        val manager = dataManager ?: return
        if (id <= 0L) return

        val hasCache = _detailState.value.data != null
        // 没有缓存数据时先显示加载状态
        if (!hasCache) {
            _detailState.value = DataState.loading()
        }
        if (resetSong) {
            refreshJob?.cancel()
            _currentSong.value = null
        }
        // This local val shadows the refreshJob field, so the field must be written through
        // this.refreshJob below.
        val refreshJob = viewModelScope.launch {
            // The flag is reset in finally, so it also clears when the fetch throws or the job is
            // cancelled.
            detailRefreshing = true
            try {
                val result = manager.fetchCharacterDetail(id, isOfficial, force, isLike, hasCache)
                publishTimbreAudio(id, isOfficial, result)
                applyDetailResult(result, hasCache)
            } finally {
                detailRefreshing = false
            }
            // The song loads only after the detail has been applied; a song failure is reported on
            // its own, and cancellation is rethrown so the job can still be cancelled.
            if (resetSong) {
                try {
                    _currentSong.value = loadRandomShortSong(null)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    CommonUtils.handleNetworkError(e)
                }
            }
        }
        // Storing the job only in the resetSong case lets refreshRandomShortSong's isActive check
        // see this song load.
        if (resetSong) {
            this.refreshJob = refreshJob
        }
    }

    private fun getTimeoutToast(): String {
        return ResourceUtils.getString(R.string.character_detail_work_timeout_toast)
    }

    /**
     * Only the newest fetch survives. A failure is logged and leaves the previous config in place.
     */
    fun refreshCreationConfig() {
        creationConfigJob?.cancel()
        creationConfigJob = viewModelScope.launch {
            try {
                _creationConfig.value = creationClient.getCreationConfig().unwrapData().toCreationConfig()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logError("刷新角色创作配置失败", e)
            }
        }
    }

    /**
     * Refreshes at most once per 1500 ms of wall-clock time, forcing the reload. For example, a
     * call at 10000 runs, one at 11000 is skipped, and one at 11600 runs.
     */
    private fun refreshCharacterDetailThrottled(model: CharacterDetailModel) {
        val now = System.currentTimeMillis()
        if (now - lastPreviewClick < 1_500L) return
        lastPreviewClick = now
        refreshInBackground(model.id, model.isOfficial, true)
    }

    /**
     * Only a pending request can be consumed, so consumedAutoPlaySequence never moves backwards.
     */
    fun consumeAutoPlay(sequence: Long) {
        if (!isAutoPlayPending(sequence)) return
        consumedAutoPlaySequence = sequence
    }

    /**
     * Reloads without touching the loading state; applyBackgroundDetailResult then changes nothing
     * on failure.
     */
    fun refreshInBackground(id: Long, isOfficial: Boolean, force: Boolean) {
        val manager = dataManager ?: return
        if (id <= 0L) return
        viewModelScope.launch {
            backgroundRefreshing = true
            try {
                val result = manager.fetchCharacterDetail(id, isOfficial, force, false, false)
                publishTimbreAudio(id, isOfficial, result)
                applyBackgroundDetailResult(result)
            } finally {
                backgroundRefreshing = false
            }
        }
    }

    /**
     * Only a failure or points-shortage state returns to Idle; Generating and Generated are kept.
     */
    fun resetCopywritingState() {
        if (_copywritingState.value is CopywritingState.Failed ||
            _copywritingState.value is CopywritingState.PointsNotEnough
        ) {
            _copywritingState.value = CopywritingState.Idle
        }
    }

    /**
     * Skipped while any song load in refreshJob is running, including one started by refresh. A
     * service error shows its code and message, and other errors go to the generic handler.
     */
    fun refreshRandomShortSong(currentSongId: Long?) {
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            try {
                _currentSong.value = loadRandomShortSong(currentSongId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetworkException) {
                CommonUtils.showServiceError(e.code, e.message)
            } catch (e: Exception) {
                CommonUtils.handleNetworkError(e)
            }
        }
    }

    /**
     * Same rule as resetCopywritingState, applied to the say submit state.
     */
    fun resetYState() {
        if (_sayState.value is TimbreSubmitState.Failed ||
            _sayState.value is TimbreSubmitState.PointsNotEnough
        ) {
            _sayState.value = TimbreSubmitState.Idle
        }
    }

    /**
     * Records a submitted work and publishes its first result. The record goes into creationWorks
     * first so that a replayed push finds it. The pending push is replayed last so it sees this
     * initial result as the previous one. Ids of 0 or less do nothing.
     */
    private fun setCreationState(
        scene: CharacterCreationScene,
        timbreId: Long,
        token: Long,
        workId: Long,
        status: Int,
        submittedText: String = ""
    ) {
        if (workId <= 0L || timbreId <= 0L) return
        creationWorks[workId] = CreationWorkRecord(timbreId, scene, token, submittedText)
        val result = CharacterCreationPushResult(
            workId = workId,
            timbreId = timbreId,
            scene = scene,
            status = status,
            submittedText = submittedText,
            submissionToken = token
        )
        updateCopywritingResult(result)
        val current = _timbreState.value
        val nextWorkMap = current.resultsByWorkId + (workId to result)
        val isCurrent = isResultCurrent(result)
        val isSelectedTimbre = selectedTimbreId == timbreId
        // Work ids in creationState change only for a submission that is still the latest for its
        // timbre and scene.
        if (isCurrent) {
            _creationState.value = when (scene) {
                CharacterCreationScene.SAY -> _creationState.value.copy(sayWorkId = workId)
                CharacterCreationScene.SING -> _creationState.value.copy(singWorkId = workId)
            }
        }
        // The work becomes active only when it holds latestToken and its timbre is the selected
        // one. The singResult expression is the negated form of the sayResult rule and picks the
        // same way.
        _timbreState.value = current.copy(
            activeWorkId = if (token == latestToken && isSelectedTimbre) workId else current.activeWorkId,
            activeScene = if (token == latestToken && isSelectedTimbre) scene else current.activeScene,
            sayResult = if (scene == CharacterCreationScene.SAY && isCurrent) result else current.sayResult,
            singResult = if (scene != CharacterCreationScene.SING || !isCurrent) current.singResult else result,
            resultsByWorkId = nextWorkMap
        )
        // A timeout is scheduled only while the status is in progress.
        scheduleCreationWorkTimeout(workId, scene, token, status)
        pendingPushes.remove(workId)?.let { handleTimbrePush(it) }
    }

    fun resetSingState() {
        if (_singState.value is TimbreSubmitState.Failed ||
            _singState.value is TimbreSubmitState.PointsNotEnough
        ) {
            _singState.value = TimbreSubmitState.Idle
        }
    }

    /**
     * Clears a finished preview, whether failed or succeeded, or one carrying an error; a preview
     * still in progress stays.
     */
    fun clearPreviewFailure() {
        when {
            _previewWork.value?.status == TimbreResourceStatus.FAILED.code -> _previewWork.value = null
            _previewWork.value?.status == TimbreResourceStatus.SUCCESS.code -> _previewWork.value = null
            _previewWork.value?.error != null -> _previewWork.value = null
        }
    }

    /**
     * Stores generated copywriting as the timbre's say text. The new say token makes any in-flight
     * say result for the old text non-current.
     */
    private fun updateSayTimbreName(timbreId: Long, displayText: String, originalText: String) {
        if (timbreId <= 0L) return
        updateStateFor(timbreId) { current ->
            saySubmitTokens[timbreId] = ++sequence
            current.copy(
                sayText = displayText,
                sayTextFromAi = true,
                sayOriginalText = originalText,
                sayResult = null,
                saySubmitting = false
            )
        }
    }

    /**
     * Used by copywriting, say and sing alike. A blank characterType falls back to OFFICIAL or
     * USER depending on the detail. Returns null when either id is 0 or less.
     */
    private fun buildSayRequest(detail: CharacterDetailModel, timbreId: Long): CharacterCreationRequest? {
        if (detail.id > 0L && timbreId > 0L) {
            var characterType = detail.characterType.trim()
            if (characterType.isEmpty()) {
                characterType = if (detail.isOfficial) "OFFICIAL" else "USER"
            }
            return CharacterCreationRequest(detail.id, characterType, timbreId)
        }
        return null
    }

    /**
     * A numeric string is returned as is, so "7" gives 7. Known names match after trimming and
     * upper-casing, so " succeed " gives the SUCCESS code. Anything else, including an empty
     * string, maps to QUEUE.
     */
    private fun parseStatusCode(status: String): Int {
        val cleanString = status.trim()
        cleanString.toIntOrNull()?.let { return it }
        return when (cleanString.uppercase()) {
            "RUNNING" -> TimbreResourceStatus.PROCESSING.code
            "SUCCEED" -> TimbreResourceStatus.SUCCESS.code
            "SUCCESS" -> TimbreResourceStatus.SUCCESS.code
            "DONE" -> TimbreResourceStatus.SUCCESS.code
            "FAIL" -> TimbreResourceStatus.FAILED.code
            "ERROR" -> TimbreResourceStatus.FAILED.code
            "PROCESSING" -> TimbreResourceStatus.PROCESSING.code
            "COMPLETED" -> TimbreResourceStatus.SUCCESS.code
            "SYNTHESIZING" -> TimbreResourceStatus.PROCESSING.code
            "FAILED" -> TimbreResourceStatus.FAILED.code
            else -> TimbreResourceStatus.QUEUE.code
        }
    }

    // AI 生成的文案优先提交原文
    private fun resolveSayText(timbreId: Long, text: String): String {
        val normalizedText = text.trim()
        // Without memory, or for text the user typed, the trimmed input is used; an AI text with a
        // blank original also falls back to the input.
        val memory = _stateByTimbreId[timbreId] ?: return normalizedText
        if (!memory.sayTextFromAi) return normalizedText
        val originalText = memory.sayOriginalText.trim()
        return if (originalText.isNotEmpty()) originalText else normalizedText
    }

    /**
     * Maps a submit response to a state. POINTS_NOT_ENOUGH gives PointsNotEnough, or Failed when
     * its details are missing. A missing workId gives Failed. An exception gives Failed with the
     * network code, or -1 for other errors. Cancellation is rethrown so cancelling the job still
     * works.
     */
    private suspend fun runCreationSubmit(
        timbreId: Long,
        block: suspend () -> CharacterTimbreSubmitResponse
    ): TimbreSubmitState {
        return try {
            val response = block()
            if (response.status == "POINTS_NOT_ENOUGH") {
                val pointsNotEnough = response.pointsNotEnough?.toPointsNotEnoughInfo()
                return if (pointsNotEnough != null) {
                    TimbreSubmitState.PointsNotEnough(timbreId, pointsNotEnough)
                } else {
                    TimbreSubmitState.Failed(timbreId)
                }
            }
            val workId = response.workId ?: return TimbreSubmitState.Failed(timbreId)
            TimbreSubmitState.Submitted(timbreId, workId, response.status)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.toSubmitError(timbreId)
        }
    }

    /**
     * A work with id 0 is always shown but never cached. A new positive id is cached and shown. A
     * cached id is replaced only when PreviewWorkResult.shouldReplace agrees. Once a status is
     * terminal, the entry is removed from the cache after it is shown.
     */
    private fun updatePreviewWork(work: PreviewWorkResult) {
        val cached = previewWorks[work.workId]
        val shouldPublish = cached == null && work.workId > 0L ||
            cached != null && PreviewWorkResult.shouldReplace(work, cached)
        if (work.workId == 0L || shouldPublish) {
            if (work.workId > 0L) {
                previewWorks[work.workId] = work
            }
            _previewWork.value = work
        }
        if (work.workId > 0L && TimbreResourceStatus.fromCode(work.status).isTerminal()) {
            previewWorks.remove(work.workId)
        }
    }

    /**
     * Arms a timeout for an in-progress creation work, replacing any earlier one for the same id.
     * A null timeout setting means none: the job simply ends. A setting of 60 waits 60000 ms, then
     * runs timeoutCreationWork on the main dispatcher with the token captured here.
     */
    private fun scheduleCreationWorkTimeout(
        workId: Long,
        scene: CharacterCreationScene,
        token: Long,
        status: Int
    ) {
        val parsedStatus = TimbreResourceStatus.fromCode(status)
        logInfo(
            "character detail timeout schedule: workId=$workId, scene=$scene, submitToken=$token" +
                ", status=$status, parsedStatus=$parsedStatus"
        )
        if (!parsedStatus.isInProgress()) {
            logInfo("character detail timeout skipped: work is not processing")
            return
        }
        creationTimeouts.remove(workId)?.cancel()
        creationTimeouts[workId] = viewModelScope.launch {
            val timeoutSeconds = ServiceConfig.getCharacterDetailPreviewWorkTimeoutSeconds() ?: return@launch
            delay(timeoutSeconds * 1_000L)
            withContext(Dispatchers.Main) {
                timeoutCreationWork(workId, token)
            }
        }
    }

    /**
     * Returns the trimmed reason only for a failed status with non-blank text; a failed status
     * with only spaces gives null.
     */
    private fun resolveFailReason(status: Int, failReason: String?): String? {
        val reason = failReason?.trim() ?: ""
        if (reason.isBlank()) return null
        return if (TimbreResourceStatus.fromCode(status).isFailed()) reason else null
    }

    /**
     * Same timeout rule as for creation works, but only for positive work ids; failPreviewWork
     * checks the token again when the timer fires.
     */
    private fun schedulePreviewWorkTimeout(work: PreviewWorkResult) {
        if (TimbreResourceStatus.fromCode(work.status).isInProgress() && work.workId > 0L) {
            previewTimeouts.remove(work.workId)?.cancel()
            previewTimeouts[work.workId] = viewModelScope.launch {
                val timeoutSeconds = ServiceConfig.getCharacterDetailPreviewWorkTimeoutSeconds() ?: return@launch
                delay(timeoutSeconds * 1_000L)
                withContext(Dispatchers.Main) {
                    failPreviewWork(work.workId, work.submitToken)
                }
            }
        }
    }

    /**
     * Requests generated say text and polls for it. Each state write first checks the captured
     * token, so cancelCopywriting or a newer request silences this coroutine. An invalid request
     * fails at once without a network call.
     */
    fun generateSayCopywriting(detail: CharacterDetailModel, timbreId: Long) {
        val request = buildSayRequest(detail, timbreId)
        if (request == null) {
            _copywritingState.value = CopywritingState.Failed()
            return
        }
        sayCopywritingJob?.cancel()
        copywritingToken += 1L
        val token = copywritingToken
        // Clears the old task id before the request, so the page never shows a task from an
        // earlier run.
        _creationState.value = _creationState.value.copy(sayCopywritingTaskId = null)
        _copywritingState.value = CopywritingState.Generating
        val startedAtMillis = SystemClock.elapsedRealtime()
        sayCopywritingJob = viewModelScope.launch {
            val taskId = try {
                val response = creationClient.submitSayCopywriting(
                    CharacterTimbreCopywritingRequest(request.characterId, request.characterType, request.timbreId)
                ).unwrapData()
                if (response.status == "POINTS_NOT_ENOUGH") {
                    if (token != copywritingToken) return@launch
                    val pointsNotEnough = response.pointsNotEnough?.toPointsNotEnoughInfo()
                    _copywritingState.value = if (pointsNotEnough != null) {
                        CopywritingState.PointsNotEnough(pointsNotEnough)
                    } else {
                        CopywritingState.Failed()
                    }
                    return@launch
                }
                // A null or blank task id counts as failure.
                response.taskId?.takeIf { it.isNotBlank() } ?: run {
                    if (token != copywritingToken) return@launch
                    _copywritingState.value = CopywritingState.Failed()
                    return@launch
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (token != copywritingToken) return@launch
                _copywritingState.value = e.toCopywritingErrorState()
                return@launch
            }
            if (token != copywritingToken) return@launch
            _creationState.value = _creationState.value.copy(sayCopywritingTaskId = taskId)
            refreshCreationConfig()
            // The polling interval defaults to 2000 ms and the timeout to 30000 ms; a setting of 3
            // seconds gives 3000 ms.
            val intervalMillis = ServiceConfig.getCharacterDetailPollingIntervalSeconds()?.let { it * 1000L } ?: 2000L
            val timeoutMillis = ServiceConfig.getCharacterDetailPollingTimeoutSeconds()?.let { it * 1000L } ?: 30000L
            val result = pollUntilTerminal(intervalMillis, timeoutMillis) {
                creationClient.querySayCopywriting(taskId)
            }
            if (token != copywritingToken) return@launch
            val succeeded = result is RequestResult.Success
            val failReason = when (result) {
                is RequestResult.Failed -> result.reason
                RequestResult.Timeout -> "超时"
                is RequestResult.Success -> null
            }
            // Elapsed time is measured on the monotonic clock from just before the coroutine
            // started, so it covers both the submit and the polling.
            TimbreTrackerHelper.trackSayCopywritingResult(
                detail,
                taskId,
                SystemClock.elapsedRealtime() - startedAtMillis,
                succeeded,
                failReason,
                detail.timbreTrackInfo(timbreId)
            )
            when (result) {
                is RequestResult.Success -> {
                    // The cast smart-casts result.data for the lines below; querySayCopywriting
                    // only ever puts a SayCopywriting into a success.
                    result.data as SayCopywriting
                    updateSayTimbreName(timbreId, result.data.displayText, result.data.originalText)
                    _copywritingState.value = CopywritingState.Generated(result.data.displayText, result.data.language)
                }
                is RequestResult.Failed -> {
                    // A server failure keeps its reason with code 0; a timeout gives the default
                    // Failed.
                    _copywritingState.value = CopywritingState.Failed(0, result.reason ?: "")
                }
                RequestResult.Timeout -> {
                    _copywritingState.value = CopywritingState.Failed()
                }
            }
        }
    }

    /**
     * Switches the selected timbre; selecting the same one returns false and changes nothing.
     * Otherwise it takes a new latest token, drops any pending auto-play, clears the active work,
     * and stops and resets copywriting.
     */
    fun cancelCopywriting(timbreId: Long): Boolean {
        if (selectedTimbreId == timbreId) return false
        selectedTimbreId = timbreId
        sequence += 1L
        latestToken = sequence
        consumedAutoPlaySequence = maxOf(consumedAutoPlaySequence, _timbreState.value.autoPlayRequestId)
        _timbreState.value = _timbreState.value.copy(activeWorkId = null, activeScene = null)
        copywritingToken += 1L
        sayCopywritingJob?.cancel()
        sayCopywritingJob = null
        _copywritingState.value = CopywritingState.Idle
        return true
    }

    /**
     * A null model leaves the current state as it is.
     */
    fun setCharacterDetail(model: CharacterDetailModel?) {
        if (model != null) {
            _detailState.value = DataState.success(model)
        }
    }

    // 已成功的状态不会被非成功状态回退
    private fun pickStatus(current: Int, incoming: Int): Int {
        val success = TimbreResourceStatus.SUCCESS
        // For example, current SUCCESS with incoming FAILED keeps SUCCESS, while current QUEUE
        // with incoming FAILED gives FAILED.
        return if (current != success.code || incoming == success.code) incoming else current
    }

    /**
     * Submits a timbre preview. The token is taken before the request, so an earlier preview loses
     * auto-play at once.
     */
    fun submitPreview(
        detail: CharacterDetailModel,
        timbreId: Long,
        isOfficial: Boolean,
        avatarUrlUseInCaption: String
    ) {
        val submittedToken = nextToken()
        val scope = viewModelScope
        // The flow and its onStart, onCompletion and catch sit above flowOn, so they run on the IO
        // dispatcher. Errors go to _requestError only. A response without a workId becomes id 0,
        // which is shown but never cached or timed.
        flow<Unit> {
            val response = userCharacterClient.submitTimbrePreview(
                detail.id,
                timbreId,
                isOfficial,
                avatarUrlUseInCaption
            ).unwrapData()
            updateSubmitPreview(
                PreviewWorkResult(
                    workId = response.workId ?: 0L,
                    characterId = detail.id,
                    timbreId = timbreId,
                    status = TimbreResourceStatus.QUEUE.code,
                    submitToken = submittedToken
                )
            )
        }
            .onStart {
                previewSubmitting = true
                _requestStatusFlow.value = RepStatus.LOADING
            }
            .onCompletion {
                previewSubmitting = false
                _requestStatusFlow.value = RepStatus.TERMINATE
            }
            .catch { _requestError.value = it }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

    /**
     * Submits a say work. A bad request or empty text sets Failed without a call. The order
     * matters: the token and submitting flags are set before launching so the page shows progress
     * at once. The request sends the resolved text, which may be the AI original, while the record
     * keeps the user's trimmed text.
     */
    fun submitSay(detail: CharacterDetailModel, timbreId: Long, text: String) {
        val request = buildSayRequest(detail, timbreId)
        val normalizedText = resolveSayText(timbreId, text)
        if (request != null && normalizedText.isNotEmpty()) {
            val submitToken = beginSubmitToken(CharacterCreationScene.SAY, timbreId)
            markSaySubmitting(timbreId)
            _creationState.value = _creationState.value.copy(sayWorkId = null)
            _sayState.value = TimbreSubmitState.Submitting(timbreId)
            submitSayJob = viewModelScope.launch {
                val state = runCreationSubmit(timbreId) {
                    creationClient.submitSay(
                        request.characterId,
                        request.characterType,
                        request.timbreId,
                        normalizedText
                    ).unwrapData()
                }
                // Another submit for the same timbre, or a text change, replaces the token, so
                // this older outcome does not overwrite _sayState.
                if (saySubmitTokens[timbreId] == submitToken) {
                    _sayState.value = state
                }
                if (state is TimbreSubmitState.Submitted) {
                    // Runs even for a stale submission; setCreationState's own token checks keep
                    // it from showing as current.
                    setCreationState(
                        CharacterCreationScene.SAY,
                        timbreId,
                        submitToken,
                        state.workId,
                        parseStatusCode(state.status),
                        text.trim()
                    )
                    refreshCreationConfig()
                    EventBus.getDefault().post(CreationSubmittedEvent())
                } else {
                    clearCreationState(CharacterCreationScene.SAY, timbreId, submitToken)
                }
            }
            return
        }
        _sayState.value = TimbreSubmitState.Failed(timbreId)
    }

    /**
     * Submits a sing work for a positive song id, under the same token rules as submitSay. Here
     * the creation state is recorded before _singState is written.
     */
    fun submitSing(detail: CharacterDetailModel, timbreId: Long, songId: Long) {
        val request = buildSayRequest(detail, timbreId)
        if (request != null && songId > 0L) {
            val submitToken = beginSubmitToken(CharacterCreationScene.SING, timbreId)
            markSingSubmitting(timbreId)
            _creationState.value = _creationState.value.copy(singWorkId = null)
            _singState.value = TimbreSubmitState.Submitting(timbreId)
            submitSingJob = viewModelScope.launch {
                val state = runCreationSubmit(timbreId) {
                    creationClient.submitSing(
                        request.characterId,
                        request.characterType,
                        request.timbreId,
                        songId
                    ).unwrapData()
                }
                if (state is TimbreSubmitState.Submitted) {
                    setCreationState(
                        CharacterCreationScene.SING,
                        timbreId,
                        submitToken,
                        state.workId,
                        parseStatusCode(state.status)
                    )
                    refreshCreationConfig()
                    EventBus.getDefault().post(CreationSubmittedEvent())
                } else {
                    clearCreationState(CharacterCreationScene.SING, timbreId, submitToken)
                }
                if (singSubmitTokens[timbreId] == submitToken) {
                    _singState.value = state
                }
            }
            return
        }
        _singState.value = TimbreSubmitState.Failed(timbreId)
    }

    /**
     * Fails a creation work whose timer fired. This happens only if the token matches, it has not
     * already timed out, and its result is still in progress. timedOut makes later pushes ignored.
     * The toast shows only for latest-token work.
     */
    private fun timeoutCreationWork(workId: Long, token: Long) {
        creationTimeouts.remove(workId)
        val stored = creationWorks[workId] ?: return
        if (stored.submitToken == token && !stored.timedOut) {
            val current = _timbreState.value
            val result = current.resultsByWorkId[workId] ?: return
            if (!result.isInProgress) return
            stored.timedOut = true
            // A timeout keeps no media or reason and is flagged isTimedOut, so it differs from a
            // failure the server reported.
            val timedOutResult = result.copy(
                status = TimbreResourceStatus.FAILED.code,
                synthesisAudioUrl = "",
                synthesisAudioDuration = 0L,
                previewChineseText = "",
                previewOriginalText = "",
                failReason = "",
                isTimedOut = true
            )
            updateCopywritingResult(timedOutResult)
            val isCurrent = isResultCurrent(timedOutResult)
            _timbreState.value = current.copy(
                sayResult = if (stored.scene == CharacterCreationScene.SAY && isCurrent) timedOutResult else current.sayResult,
                singResult = if (stored.scene == CharacterCreationScene.SING && isCurrent) timedOutResult else current.singResult,
                resultsByWorkId = current.resultsByWorkId + (workId to timedOutResult)
            )
            if (token == latestToken) {
                _messageFlow.tryEmit(getTimeoutToast())
            }
        }
    }

    /**
     * Fails a preview whose timer fired, but only if it is still cached, the token matches and it
     * is in progress. FAILED is terminal, so updatePreviewWork then drops it from the cache.
     */
    private fun failPreviewWork(workId: Long, token: Long) {
        previewTimeouts.remove(workId)
        val work = previewWorks[workId] ?: return
        if (work.submitToken == token && TimbreResourceStatus.fromCode(work.status).isInProgress()) {
            updatePreviewWork(work.copy(status = TimbreResourceStatus.FAILED.code, timedOut = true))
            if (token == latestToken) {
                _messageFlow.tryEmit(getTimeoutToast())
            }
        }
    }

    private fun Throwable.toSubmitError(timbreId: Long): TimbreSubmitState.Failed {
        // Non-network errors get code -1, and a missing message becomes an empty string.
        return TimbreSubmitState.Failed(timbreId, (this as? NetworkException)?.code ?: -1, message ?: "")
    }

    private fun Throwable.toCopywritingErrorState(): CopywritingState.Failed {
        return CopywritingState.Failed((this as? NetworkException)?.code ?: -1, message ?: "")
    }

    /**
     * Official characters only. The flag flips on screen first, then the manager is asked to store
     * it; nothing is sent when the manager is null.
     */
    fun toggleFavorite() {
        val current = _detailState.value.data ?: return
        if (!current.isOfficial) return
        val target = !current.isFavorite
        updateCharacterDetail(current.copy(isFavorite = target))
        viewModelScope.launch { dataManager?.toggleFavoriteCharacter(current.id, target) }
    }

    /**
     * Writes a result into per-timbre memory only when it is current; the submitting flag follows
     * whether it is still in progress.
     */
    private fun updateCopywritingResult(result: CharacterCreationPushResult) {
        if (result.timbreId > 0L && isResultCurrent(result)) {
            updateStateFor(result.timbreId) { current ->
                when (result.scene) {
                    CharacterCreationScene.SAY -> current.copy(
                        sayResult = result,
                        saySubmitting = result.isInProgress
                    )
                    CharacterCreationScene.SING -> current.copy(
                        singResult = result,
                        singSubmitting = result.isInProgress
                    )
                }
            }
        }
    }

    /**
     * Clears the submitting flag only when this token is still the latest for the timbre and
     * scene, so an old failure cannot clear a newer submission's flag.
     */
    private fun clearCreationState(scene: CharacterCreationScene, timbreId: Long, submitToken: Long) {
        val currentToken = when (scene) {
            CharacterCreationScene.SAY -> saySubmitTokens[timbreId]
            CharacterCreationScene.SING -> singSubmitTokens[timbreId]
        }
        if (currentToken == null || submitToken != currentToken) return
        updateStateFor(timbreId) { current ->
            when (scene) {
                CharacterCreationScene.SAY -> current.copy(saySubmitting = false)
                CharacterCreationScene.SING -> current.copy(singSubmitting = false)
            }
        }
    }

    fun getState(timbreId: Long): CharacterDetailTimbreMemory? {
        return _stateByTimbreId[timbreId]
    }

    /**
     * Transforms every item with the given id and reports whether any matched, even if the
     * transform returned an equal item.
     */
    private fun <T> replaceMatchingTimbres(
        timbres: List<T>,
        timbreId: Long,
        idOf: (T) -> Long,
        transform: (T) -> T
    ): Pair<List<T>, Boolean> {
        var changed = false
        val updated = timbres.map { item ->
            if (idOf(item) == timbreId) {
                changed = true
                transform(item)
            } else {
                item
            }
        }
        return updated to changed
    }

    fun updateCharacterDetail(detail: CharacterDetailModel) {
        _detailState.value = DataState.success(detail)
    }

    /**
     * When the result reports the quota exceeded, posts CharacterUnavailableEvent once per
     * character in a row, using the default text when the message is blank.
     */
    private fun publishTimbreAudio(characterId: Long, isOfficial: Boolean, result: CharacterDetailResult) {
        if (result.isQuotaExceeded() && characterId > 0L) {
            if (lastSyncedTimbreId == characterId) return
            lastSyncedTimbreId = characterId
            EventBus.getDefault().post(
                CharacterUnavailableEvent(
                    characterId,
                    isOfficial,
                    result.message.orEmpty().ifBlank { defaultUnavailableText() }
                )
            )
        }
    }

    /**
     * Stores typed or generated say text. A new token and a cleared result happen only when the
     * text or its AI flag changes. Blank text also drops the stored original.
     */
    fun updateSayTextPreview(timbreId: Long, text: String, fromAi: Boolean) {
        if (timbreId <= 0L) return
        updateStateFor(timbreId) { current ->
            val unchanged = current.sayText == text && current.sayTextFromAi == fromAi
            if (!unchanged) {
                saySubmitTokens[timbreId] = ++sequence
            }
            current.copy(
                sayText = text,
                sayTextFromAi = fromAi,
                sayOriginalText = if (text.isBlank()) "" else current.sayOriginalText,
                sayResult = if (unchanged) current.sayResult else null,
                saySubmitting = if (unchanged) current.saySubmitting else false
            )
        }
    }

    /**
     * With consumed at 3 and autoPlayRequestId at 4, only 4 is pending; 3 is already consumed and
     * 5 does not match.
     */
    fun isAutoPlayPending(sequence: Long): Boolean {
        val current = _timbreState.value
        return sequence > consumedAutoPlaySequence && sequence == current.autoPlayRequestId
    }

    /**
     * Current means the result's token equals the latest one stored for its timbre and scene; a
     * timbre with no stored token is never current.
     */
    private fun isResultCurrent(result: CharacterCreationPushResult): Boolean {
        val currentToken = when (result.scene) {
            CharacterCreationScene.SAY -> saySubmitTokens[result.timbreId]
            CharacterCreationScene.SING -> singSubmitTokens[result.timbreId]
        }
        return result.timbreId > 0L && currentToken != null && result.submissionToken == currentToken
    }

    /**
     * Picking the same song again, by equality, changes nothing. A new song takes a new sing token
     * and clears the old result.
     */
    fun updateSelectedSong(timbreId: Long, song: ShortSong) {
        if (timbreId <= 0L) return
        updateStateFor(timbreId) { current ->
            if (current.singSong != song) {
                singSubmitTokens[timbreId] = ++sequence
                current.copy(singSong = song, singResult = null, singSubmitting = false)
            } else {
                current
            }
        }
    }

    // 最多尝试三次，尽量避开当前歌曲
    private suspend fun loadRandomShortSong(currentSongId: Long?): ShortSong {
        var result: ShortSong? = null
        // Returns the first song that differs from the current one. If all three tries return the
        // current song, the last one is returned anyway. A network error on any try propagates to
        // the caller.
        repeat(3) {
            val song = songClient.getRandomShortSong().unwrapData().song
            val candidate = ShortSong(song.id, song.songName, song.singerName, song.songCoverUrl, song.songUrl)
            result = candidate
            if (currentSongId == null || candidate.id != currentSongId) {
                return candidate
            }
        }
        return checkNotNull(result)
    }

    /**
     * Publishes the work and arms its timeout on the main dispatcher, because the preview maps are
     * plain maps also used by push handling.
     */
    internal suspend fun updateSubmitPreview(work: PreviewWorkResult) = withContext(Dispatchers.Main) {
        updatePreviewWork(work)
        schedulePreviewWorkTimeout(work)
    }

    private fun markSaySubmitting(timbreId: Long) {
        updateStateFor(timbreId) { current ->
            current.copy(sayResult = null, saySubmitting = true)
        }
    }

    /**
     * A timbre without memory starts from defaults; ids of 0 or less are ignored. Some transforms
     * also bump the token maps as a side effect.
     */
    private fun updateStateFor(
        timbreId: Long,
        transform: (CharacterDetailTimbreMemory) -> CharacterDetailTimbreMemory
    ) {
        if (timbreId <= 0L) return
        val old = _stateByTimbreId[timbreId] ?: CharacterDetailTimbreMemory()
        _stateByTimbreId[timbreId] = transform(old)
    }

    private fun markSingSubmitting(timbreId: Long) {
        updateStateFor(timbreId) { current ->
            current.copy(singResult = null, singSubmitting = true)
        }
    }

    /**
     * Starts a new latest submission: advances sequence, records latestToken, marks any pending
     * auto-play as consumed, and clears the active work.
     */
    private fun nextToken(): Long {
        val token = sequence + 1L
        sequence = token
        latestToken = token
        val current = _timbreState.value
        consumedAutoPlaySequence = maxOf(consumedAutoPlaySequence, current.autoPlayRequestId)
        _timbreState.value = current.copy(activeWorkId = null, activeScene = null)
        return token
    }

    /**
     * Takes a new latest token for the scene and timbre. The shown result for that scene is
     * cleared only when it belongs to the same timbre.
     */
    private fun beginSubmitToken(scene: CharacterCreationScene, timbreId: Long): Long {
        val token = nextToken()
        when (scene) {
            CharacterCreationScene.SAY -> saySubmitTokens[timbreId] = token
            CharacterCreationScene.SING -> singSubmitTokens[timbreId] = token
        }
        val current = _timbreState.value
        val sayResult = if (scene == CharacterCreationScene.SAY) {
            if (current.sayResult?.timbreId == timbreId) null else current.sayResult
        } else {
            current.sayResult
        }
        val singResult = if (scene == CharacterCreationScene.SING) {
            if (current.singResult?.timbreId == timbreId) null else current.singResult
        } else {
            current.singResult
        }
        _timbreState.value = current.copy(sayResult = sayResult, singResult = singResult)
        return token
    }

    /**
     * Synthesis progress pushes go to handleTimbrePush. Other pushes need a loaded detail with the
     * same characterId. A detail without a timbre list gets a throttled reload, and unknown biz
     * values are ignored.
     */
    fun handlePushMessage(biz: String, data: JSONObject?) {
        if (data == null) return
        if (biz == "SYNTHESIS_VOICE_PROGRESS_MSG") {
            handleTimbrePush(data)
            return
        }

        val current = _detailState.value.data ?: return
        val targetCharacterId = data.optLong("characterId", 0L)
        if (targetCharacterId > 0L && targetCharacterId == current.id) {
            val timbres = current.timbres
            if (timbres == null) {
                refreshCharacterDetailThrottled(current)
                return
            }

            when (biz) {
                "MUSIC_COVER_TIMBRE_RESULT" -> {
                    val timbreJson = data.optJSONObject("musicCoverTimbre") ?: return
                    val timbreId = timbreJson.optLong("timbreId", 0L)
                    if (timbreId <= 0L) return
                    val status = timbreJson.optInt("status", 0)
                    val title = timbreJson.optString("name", "").trim()
                    val description = timbreJson.optString("description", "").trim()
                    val audioUrl = timbreJson.optString("audioUrl", "").trim()
                    val audioCoverUrl = timbreJson.optString("audioCoverUrl", "").trim()
                    // Blank fields keep the old values, and pickStatus stops a push from moving a
                    // successful timbre back.
                    val (updatedTimbres, changed) = replaceMatchingTimbres(timbres, timbreId, { it.timbreId }) { old ->
                        old.copy(
                            timbreName = title.ifBlank { old.timbreName },
                            previewAudioUrl = audioUrl.ifBlank { old.previewAudioUrl },
                            status = pickStatus(old.status, status),
                            description = description.ifBlank { old.description },
                            timbreAvatarUrl = audioCoverUrl.ifBlank { old.timbreAvatarUrl }
                        )
                    }
                    // A timbre missing from the list cannot be patched, so the detail is reloaded,
                    // with throttling, instead.
                    if (changed) {
                        updateCharacterDetail(current.copy(timbres = updatedTimbres))
                    } else {
                        refreshCharacterDetailThrottled(current)
                    }
                    resolveFailReason(status, timbreJson.optString("failReason", ""))?.let {
                        _messageFlow.tryEmit(it)
                    }
                }

                "VOICE_CHANGE_TIMBRE_RESULT" -> {
                    val timbreJson = data.optJSONObject("voiceChangeTimbre") ?: return
                    val timbreId = timbreJson.optLong("timbreId", 0L)
                    if (timbreId <= 0L) return
                    val status = timbreJson.optInt("status", 0)
                    val title = timbreJson.optString("name", "").trim()
                    val description = timbreJson.optString("description", "").trim()
                    val videoUrl = timbreJson.optString("videoUrl", "").trim()
                    val videoCoverUrl = timbreJson.optString("videoCoverUrl", "").trim()
                    val (updatedTimbres, changed) = replaceMatchingTimbres(timbres, timbreId, { it.timbreId }) { old ->
                        old.copy(
                            timbreName = title.ifBlank { old.timbreName },
                            previewAudioUrl = videoUrl.ifBlank { old.previewAudioUrl },
                            status = pickStatus(old.status, status),
                            description = description.ifBlank { old.description },
                            timbreAvatarUrl = videoCoverUrl.ifBlank { old.timbreAvatarUrl }
                        )
                    }
                    if (changed) {
                        updateCharacterDetail(current.copy(timbres = updatedTimbres))
                    } else {
                        refreshCharacterDetailThrottled(current)
                    }
                    resolveFailReason(status, timbreJson.optString("failReason", ""))?.let {
                        _messageFlow.tryEmit(it)
                    }
                }

                "READING_TIMBRE_RESULT" -> {
                    val timbreJson = data.optJSONObject("readingTimbre") ?: return
                    val timbreId = timbreJson.optLong("timbreId", 0L)
                    if (timbreId <= 0L) return
                    val status = timbreJson.optInt("status", 0)
                    val name = timbreJson.optString("name", "").trim()
                    val audioUrl = timbreJson.optString("audioUrl", "").trim()
                    timbreJson.optString("originalAudioUrl", "").trim()
                    val succeedTime = timbreJson.optString("succeedTime", "").trim()
                    val (updatedTimbres, changed) = replaceMatchingTimbres(timbres, timbreId, { it.timbreId }) { old ->
                        old.copy(
                            timbreName = name.ifBlank { old.timbreName },
                            previewAudioUrl = audioUrl.ifBlank { old.previewAudioUrl },
                            status = pickStatus(old.status, status),
                            succeedTime = succeedTime.ifBlank { old.succeedTime }
                        )
                    }
                    if (changed) {
                        updateCharacterDetail(current.copy(timbres = updatedTimbres))
                    } else {
                        refreshCharacterDetailThrottled(current)
                    }
                    resolveFailReason(status, timbreJson.optString("failReason", ""))?.let {
                        _messageFlow.tryEmit(it)
                    }
                }
            }
        }
    }

    /**
     * The manager's detail load in the form refresh calls; the error toast shows only when no
     * detail is on screen.
     */
    private suspend fun ICharacterDataManager.fetchCharacterDetail(
        id: Long,
        isOfficial: Boolean,
        force: Boolean,
        isLike: Boolean,
        hasCache: Boolean,
    ): CharacterDetailResult = getCharacterDetailResult(id, isOfficial, !hasCache, force)

    /** A refresh's result: success shows the detail; a failure replaces only an empty screen. */
    private fun applyDetailResult(result: CharacterDetailResult, hadData: Boolean) {
        val data = result.detail
        if (result.success && data != null) {
            _detailState.value = DataState.success(data)
            _requestError.value = null
            _requestStatusFlow.value = RepStatus.SUCCESS
        } else {
            // The error carries the result's code and message; the screen switches to failure only
            // when it had nothing to show.
            _requestError.value = NetworkException(result.code, result.message.orEmpty())
            if (!hadData) {
                _detailState.value = DataState.failure()
            }
            _requestStatusFlow.value = RepStatus.FAILED
        }
    }

    /** A background refresh changes nothing on failure, and the detail only when it differs. */
    private fun applyBackgroundDetailResult(result: CharacterDetailResult) {
        val data = result.detail
        if (result.success && data != null) {
            _requestError.value = null
            _requestStatusFlow.value = RepStatus.SUCCESS
            if (data != _detailState.value.data) {
                _detailState.value = DataState.success(data)
            }
        }
    }

    /**
     * Uses an empty string when no text is configured.
     */
    private fun defaultUnavailableText(): String = CharacterDetailTexts.characterDetailRequestResultText.orEmpty()

    /** A generated say text: the text shown and submitted, and its subtitle. */
    private data class SayCopywriting(val displayText: String, val originalText: String, val language: String)

    /** One poll of a say-copywriting task: done with its text, failed with the reason, or running. */
    private suspend fun CharacterTimbreCreationIdlServiceClient.querySayCopywriting(taskId: String): TaskState {
        val result = getSayCopywritingResult(GetCharacterTimbreCopywritingResultRequest(taskId)).unwrapData()
        return when (TimbreResourceStatus.fromCode(parseStatusCode(result.status))) {
            TimbreResourceStatus.SUCCESS -> {
                val text = result.copywritingText.orEmpty()
                // The copywriting text fills both displayText and originalText, and the subtitle
                // text goes into the language field.
                TaskState.Success(SayCopywriting(text, text, result.subtitleText.orEmpty()))
            }
            TimbreResourceStatus.FAILED -> TaskState.Failed(result.failReason)
            else -> TaskState.Processing
        }
    }

    /**
     * These overloads take plain values and call the client's own methods that take a request
     * object.
     */
    private suspend fun CharacterTimbreCreationIdlServiceClient.submitSay(
        characterId: Long,
        characterType: String,
        timbreId: Long,
        text: String,
    ) = submitSay(CharacterTimbreSayRequest(characterId, characterType, timbreId, text))

    private suspend fun CharacterTimbreCreationIdlServiceClient.submitSing(
        characterId: Long,
        characterType: String,
        timbreId: Long,
        songId: Long,
    ) = submitSing(CharacterTimbreSingRequest(characterId, characterType, timbreId, songId))

    /** A timbre preview goes through the creation service: a cover timbre sings, others read. */
    private suspend fun UserCharacterIdlServiceClient.submitTimbrePreview(
        characterId: Long,
        timbreId: Long,
        isOfficial: Boolean,
        avatarUrlUseInCaption: String,
    ): ITResponse<CharacterTimbreSubmitResponse> {
        // characterType comes from the shown detail only when its id matches, else it is empty.
        // The preview type is SING when the timbre has the music cover tag.
        val detail = _detailState.value.data?.takeIf { it.id == characterId }
        val previewType = if (detail?.findTimbreItemById(timbreId)?.showMusicCoverTag == true) "SING" else "READ"
        return creationClient.submitPreview(
            CharacterTimbrePreviewRequest(characterId, detail?.characterType.orEmpty(), timbreId, previewType)
        )
    }

    // The detail page fragment's calls (TimbreDetailFragment): it shows the contents of the
    // first detail API (reading, dubbing and cover timbres), so it loads that API itself.

    private var characterLoadJob: Job? = null

    /**
     * Used by loadCharacter for official characters only.
     */
    private val officialCharacterClient: OfficialCharacterIdlServiceClient by lazy {
        OfficialCharacterIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    /** The client that rebuilds a character's timbres. */
    internal val client: UserCharacterIdlServiceClient get() = userCharacterClient

    /**
     * Set when a rebuild request starts, so further requests are skipped until something clears
     * the flag.
     */
    internal var isVoiceChangeRebuilding = false
    internal var isMusicCoverRebuilding = false

    /**
     * Aliases of the flows above under the names the detail page uses.
     */
    val detailFlow: StateFlow<DataState<CharacterDetailModel>> get() = detailState
    val requestStateFlow: StateFlow<RepStatus> get() = requestStatus
    val pushToastFlow: SharedFlow<String> get() = messageFlow

    /**
     * Written only by loadCharacter; a non-network error is wrapped with code -1 and its message.
     */
    private val _requestErrorFlow = MutableStateFlow<NetworkException?>(null)
    val requestErrorFlow: StateFlow<NetworkException?> = _requestErrorFlow.asStateFlow()

    /**
     * Public and mutable; only deleteCharacter and clearDeleteStatus write it.
     */
    val deleteResultFlow = MutableStateFlow<Repository<Long>>(Repository.idle())

    /** Shows the model handed to the page until the load returns. */
    fun loadInitial(model: CharacterDetailModel?) = setCharacterDetail(model)

    fun updateDetail(model: CharacterDetailModel) = updateCharacterDetail(model)

    fun updateFavorite(isFavorite: Boolean) = updateFavoriteState(isFavorite)

    /**
     * Loads the character with its contents; a newer load cancels the older one. Loading shows
     * only while nothing is shown yet and [showLoading] asks for it. An official character keeps
     * the favourite flag the page already has.
     */
    fun loadCharacter(id: Long, isOfficial: Boolean, force: Boolean, showLoading: Boolean) {
        if (id <= 0L) return
        characterLoadJob?.cancel()
        // The loading state replaces nothing already on screen.
        if (showLoading && _detailState.value.data == null) {
            _detailState.value = DataState.loading()
        }
        // The request status shows LOADING even when the loading state is not shown.
        _requestStatusFlow.value = RepStatus.LOADING
        characterLoadJob = viewModelScope.launch {
            try {
                val model = if (isOfficial) {
                    // The favourite flag survives only when the shown detail is the same
                    // character.
                    val favorite = _detailState.value.data?.takeIf { it.id == id }?.isFavorite ?: false
                    officialCharacterClient.getCharacterDetail(OfficialGetCharacterDetailRequest(id))
                        .unwrapData().toCharacterDetailModel(favorite)
                } else {
                    userCharacterClient.getCharacterDetail(GetCharacterDetailRequest(id)).unwrapData().toCharacterDetailModel()
                }
                _detailState.value = DataState.success(model)
                _requestErrorFlow.value = null
                _requestStatusFlow.value = RepStatus.SUCCESS
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logError("加载角色详情失败", e)
                // The error goes to both error flows, and the failure state shows only when
                // nothing is on screen.
                _requestError.value = e
                _requestErrorFlow.value = e as? NetworkException ?: NetworkException(-1, e.message.orEmpty())
                if (_detailState.value.data == null) {
                    _detailState.value = DataState.failure()
                }
                _requestStatusFlow.value = RepStatus.FAILED
            }
        }
    }

    /**
     * Reloads without showing the loading state.
     */
    fun loadDetail(id: Long, isOfficial: Boolean, force: Boolean) = loadCharacter(id, isOfficial, force, false)

    /**
     * A timbre push for the character shown reloads its contents; a failed timbre with a reason
     * also toasts the reason.
     */
    fun reportEvent(biz: String, data: JSONObject?) {
        val current = currentDetail() ?: return
        // A push for another character, or one without data, is ignored.
        if (data == null || data.optLong("characterId", 0L) != current.id) return
        val key = when (biz) {
            "MUSIC_COVER_TIMBRE_RESULT" -> "musicCoverTimbre"
            "VOICE_CHANGE_TIMBRE_RESULT" -> "voiceChangeTimbre"
            "READING_TIMBRE_RESULT" -> "readingTimbre"
            else -> return
        }
        data.optJSONObject(key)?.let { resolveFailReason(it.optInt("status", 0), it.optString("failReason", "")) }
            ?.let { _messageFlow.tryEmit(it) }
        // Unlike handlePushMessage, this always reloads the whole detail with force and without
        // throttling.
        loadDetail(current.id, current.isOfficial, true)
    }

    /** Asks the server to rebuild the character's dubbing timbres, once at a time. */
    fun markRecreatingDubbing(characterId: Long) {
        if (isVoiceChangeRebuilding) return
        isVoiceChangeRebuilding = true
        viewModelScope.launch {
            // The flow's body is rebuildCharacterVoiceChangeTimbreFlow, called with the collector,
            // this view model and the id; the empty collect only runs it.
            flow<Result<ITResponse<*>>> { rebuildCharacterVoiceChangeTimbreFlow(this, this@TimbreDetailViewModel, characterId) }
                .collect { }
        }
    }

    /** Asks the server to rebuild the character's cover timbres, once at a time. */
    fun markRecreatingSong(characterId: Long) {
        if (isMusicCoverRebuilding) return
        isMusicCoverRebuilding = true
        viewModelScope.launch {
            // RebuildCoverTimbreBlock2 serves as the flow's body; the empty collect only runs it.
            flow(RebuildCoverTimbreBlock2(this, this@TimbreDetailViewModel, characterId)).collect { }
        }
    }

    /** Deletes the character; the result goes to [deleteResultFlow] and the lists hear of it. */
    fun deleteCharacter(characterId: Long) {
        // Shows loading before the request so the page can block repeated taps.
        deleteResultFlow.value = Repository.loading()
        viewModelScope.launch {
            try {
                // The deletion event and success are posted only after ensureSuccess returns; any
                // failure goes to the error handler and the flow.
                userCharacterClient.deleteCharacter(DeleteCharacterRequest(characterId)).ensureSuccess()
                EventBus.getDefault().post(CharacterDeletedEvent(characterId))
                deleteResultFlow.value = Repository.success(characterId)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                CommonUtils.handleNetworkError(e)
                deleteResultFlow.value = Repository.failure(e)
            }
        }
    }

    fun clearDeleteStatus() {
        // Returns to idle so the page does not act on the last result again.
        deleteResultFlow.value = Repository.idle()
    }
}

/**
 * Lets code outside the class reach the rebuild client through the companion.
 */
internal fun TimbreDetailViewModel.Companion.clientOf(model: TimbreDetailViewModel) = model.client

/**
 * Lets code outside the class clear the cover rebuild flag, so markRecreatingSong can run again.
 */
internal fun TimbreDetailViewModel.Companion.setMusicCoverRebuilding(model: TimbreDetailViewModel, rebuilding: Boolean) {
    model.isMusicCoverRebuilding = rebuilding
}
