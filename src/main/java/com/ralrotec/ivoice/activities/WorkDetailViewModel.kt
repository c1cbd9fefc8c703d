/*
 * The page calls initialize first, then may start observing works and downloads and call
 * loadDetail. Each source writes its own field (item, downloads, detailBean, ratioResolution) and
 * then calls publish. publish rebuilds the whole WorkDetailUiModel from those fields into the
 * state flow. Until an item is known, the state carries only the id and loading flags. Rename and
 * evaluation successes go out once through the shared event flow. All coroutines run in
 * viewModelScope and stop when the view model is cleared.
 */
package com.ralrotec.ivoice.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.viewmodel.ClientMergeStatus
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.DownloadStatus
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.ralrotec.ivoice.works.WorksManager
import fm.lizhi.ralrotec.content.idl.synthesis.request.EvaluateSynthesisWorkRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisWorkDetailRequest
import fm.lizhi.ralrotec.content.idl.synthesis.response.SynthesisWorkDetailBean
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The work detail page's state: the work as the works list holds it, its download state and the
 * server's detail (text, cover, evaluation), joined into one WorkDetailUiModel. Rename, evaluate,
 * delete and download go through WorksManager and the synthesis service.
 */
class WorkDetailViewModel : ViewModel() {
    /**
     * The service client is built and configured on the first request, not with the view model.
     */
    private val clientLazy = lazy { IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient()) }
    private val client get() = clientLazy.value
    private val state = MutableStateFlow(WorkDetailUiState())
    /**
     * tryEmit never suspends: it succeeds while up to four events wait for a collector. With no
     * replay, events sent while nobody collects are dropped.
     */
    private val editEvents = MutableSharedFlow<WorkEditEvent>(extraBufferCapacity = 4)

    /**
     * Zero or below means no id: loadDetail and submitEvaluation then send no request.
     */
    private var workId = 0L
    private var item: WorkItem? = null
    private var mediaTypeExtra: String? = null
    private var ratioExtra: String? = null
    private var detailBean: SynthesisWorkDetailBean? = null
    private var ratioResolution: WorkDetailVideoRatioResolution? = null
    private var downloads: Map<Long, WorkItemWithDownload> = emptyMap()
    private var worksJob: Job? = null
    private var downloadsJob: Job? = null
    private var loadJob: Job? = null

    fun uiState(): StateFlow<WorkDetailUiState> = state.asStateFlow()

    fun events(): Flow<WorkEditEvent> = editEvents.asSharedFlow()

    /** The work passed in (or found by id later), and the media type and ratio the opener knew. */
    fun initialize(item: WorkItem?, workId: Long, mediaType: String?, videoRatio: String?) {
        // A passed item wins; otherwise the work is looked up by id in WorksManager.
        this.item = item ?: WorksManager.findWork(workId)?.item
        // The item's own id wins, so an item with id 42 and workId 0 gives 42.
        this.workId = item?.id ?: workId
        this.mediaTypeExtra = mediaType
        this.ratioExtra = videoRatio
        // Set before publish, which returns early when there is no item.
        state.value = state.value.copy(workId = this.workId)
        publish()
    }

    /** Follows the works list, so a status, name or url change of this work shows at once. */
    fun startObservingWorks() {
        // A second call starts no second collector.
        if (worksJob != null) return
        worksJob = viewModelScope.launch {
            WorksManager.observeWorks().collect { list ->
                val found = list.firstOrNull { it.workItem.id == workId } ?: return@collect
                item = found.workItem
                // Puts this work's entry into the download map so buildModel sees its state. A
                // later download emission replaces the whole map.
                downloads = downloads + (workId to found)
                publish()
            }
        }
    }

    fun startObservingDownloads() {
        if (downloadsJob != null) return
        downloadsJob = viewModelScope.launch {
            WorksManager.observeDownloadStates().collect { map ->
                downloads = map
                publish()
            }
        }
    }

    /** Fetches the server's detail of the work; without it the page shows the failed state. */
    fun loadDetail() {
        // Without an id there is nothing to load; an error shows only when there is also no item
        // to show.
        if (workId <= 0L) {
            state.value = state.value.copy(showLoading = false, showError = item == null)
            return
        }
        // Cancels an earlier load so its late response cannot overwrite a newer one.
        loadJob?.cancel()
        state.value = state.value.copy(showLoading = true, showError = false)
        loadJob = viewModelScope.launch {
            try {
                val response = client.getSynthesisWorkDetail(GetSynthesisWorkDetailRequest(workId))
                IdlRequestConfig.ensureSuccess(response)
                // A response without data leaves detailBean null, so isMetaInfoReady stays false.
                detailBean = response.data?.work
                state.value = state.value.copy(showLoading = false, showError = false)
            } catch (exception: Exception) {
                // Cancellation, from a newer load or a cleared scope, is rethrown rather than
                // shown as an error.
                if (exception is CancellationException) throw exception
                state.value = state.value.copy(showLoading = false, showError = true)
            }
            // Runs after success and failure alike; after a failure the earlier detail stays in
            // the model.
            publish()
        }
    }

    /**
     * The observed map comes first, then WorksManager.
     */
    fun findWorkState(id: Long): WorkItemWithDownload? = downloads[id] ?: WorksManager.getWork(id)

    fun startDownload(id: Long) = WorksManager.startDownload(id)

    /** The downloaded file of the work, when there is one. */
    fun localVideoPath(item: WorkItem, workItem: WorkItemWithDownload?): String? =
        workItem?.localFilePath?.takeIf { workItem.downloadStatus == DownloadStatus.DOWNLOADED }
            ?: WorksManager.localFilePath(item.id)

    fun renameWork(id: Long, newTitle: String) {
        viewModelScope.launch {
            if (WorksManager.renameWorkTitle(id, newTitle)) {
                // The trimmed title changes the held item only when the ids match, so renaming
                // another work leaves it as it was.
                item = item?.takeIf { it.id == id }?.copy(name = newTitle.trim()) ?: item
                publish()
                editEvents.tryEmit(WorkEditEvent.RenameSucceeded)
            }
        }
    }

    /** Sends the user's evaluation of the work (its option code) and marks the work evaluated. */
    fun submitEvaluation(evaluation: Int) {
        val id = workId.takeIf { it > 0L } ?: return
        viewModelScope.launch {
            try {
                IdlRequestConfig.ensureSuccess(client.evaluateSynthesisWork(EvaluateSynthesisWorkRequest(id, evaluation, null)))
                // Marked locally only after the server accepted the evaluation.
                markEvaluated(evaluation)
                editEvents.tryEmit(WorkEditEvent.EvaluateSucceeded)
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                // -1 stands in the error call when no code can be read from the exception.
                CommonUtils.showServiceError(IdlRequestConfig.getErrorCode(exception) ?: -1, exception.message.orEmpty())
            }
        }
    }

    /** After feedback with the given evaluation, the work is marked and taken off the list. */
    fun removeWork(workId: Long, evaluation: Int) {
        if (workId <= 0L) return
        // Only the shown work is marked locally; deletion is requested for any positive id.
        if (workId == this.workId) markEvaluated(evaluation)
        WorksManager.deleteWork(workId, false) { }
    }

    /** A synthesis progress push for this work (or one that names no work) reloads the detail. */
    fun handleSynthesisPush(data: JSONObject?) {
        // Missing data or id reads as 0 and reloads, so {"id":42} reloads only when workId is 42.
        val pushedId = data?.optLong("id", 0L) ?: 0L
        if (pushedId == 0L || pushedId == workId) loadDetail()
    }

    fun updateVideoRatio(id: Long, ratio: WorkDetailVideoRatio, source: WorkDetailVideoRatioSource) {
        if (id != workId) return
        val resolution = WorkDetailVideoRatioResolution(ratio, source)
        // A resolution equal to the held one changes nothing, so nothing is republished.
        if (ratioResolution == resolution) return
        ratioResolution = resolution
        publish()
    }

    private fun markEvaluated(evaluation: Int) {
        // With no detail yet the copy stays null, so the evaluation shows only after a detail
        // load.
        detailBean = detailBean?.copy(evaluated = true, evaluationType = evaluation)
        publish()
    }

    private fun publish() {
        val current = item ?: return
        // isMetaInfoReady tells whether the server's detail has arrived.
        state.value = state.value.copy(uiModel = buildModel(current), isMetaInfoReady = detailBean != null)
    }

    private fun buildModel(item: WorkItem): WorkDetailUiModel {
        val bean = detailBean
        val download = downloads[item.id]
        // The opener's extra decides; any other value, null included, falls back to the item's
        // display format.
        val isVideo = when (mediaTypeExtra) {
            "video" -> true
            "audio" -> false
            else -> item.displayFormat == WorkFormat.VIDEO
        }
        // The first non-null of the server card's ratio, the item's ratio and the opener's ratio
        // is parsed.
        val serverRatio = WorkDetailVideoRatio.parseRatio(bean?.card?.videoRatio ?: item.videoRatio ?: ratioExtra)
        val localPath = download?.localFilePath?.takeIf { download.downloadStatus == DownloadStatus.DOWNLOADED }
        val mediaUrl = localPath?.let { "file://$it" } ?: item.playableMediaUrl.orEmpty()
        return WorkDetailUiModel(
            item = item,
            mediaType = if (isVideo) WorkDetailMediaType.VIDEO else WorkDetailMediaType.AUDIO,
            title = item.name,
            videoRatio = ratioResolution?.ratio ?: serverRatio ?: WorkDetailVideoRatio.RATIO_9_16,
            videoRatioSource = ratioResolution?.source ?: WorkDetailVideoRatioSource.COVER,
            serverVideoRatio = serverRatio,
            badge = WorkDetailBadge(
                serverText = bean?.badgeText.orEmpty(),
                wordCount = item.synthesisTextWordCount?.toIntOrNull()
            ),
            durationSeconds = bean?.card?.duration ?: item.synthesisAudioDuration?.toIntOrNull() ?: 0,
            // the succeed time comes in epoch milliseconds: shown as a date, as the works list shows it
            mediaMetaText = listOfNotNull(item.succeedTime?.let { it.toLongOrNull()?.let(java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault())::format) ?: it }, item.synthesisAudioSize)
                .filter { it.isNotBlank() }.joinToString("  "),
            submittedStatusText = item.estimatedRemainingTime ?: item.estimatedQueueTime ?: "",
            mediaUrl = mediaUrl,
            playbackStatus = playbackStatus(item, download, localPath != null),
            clientMergeProgress = download?.clientMergeProgress,
            coverUrl = bean?.coverUrl ?: bean?.card?.videoCoverUrl ?: "",
            content = bean?.detailText ?: item.previewText,
            hasEvaluated = bean?.evaluated ?: false,
            evaluation = bean?.evaluationType ?: bean?.card?.evaluationType ?: 0
        )
    }

    private fun playbackStatus(item: WorkItem, download: WorkItemWithDownload?, downloaded: Boolean): WorkDetailPlaybackStatus {
        // A client merge outranks any server status.
        if (download?.isPendingClientMerge == true || item.clientMergeStatus == ClientMergeStatus.MERGING) {
            return WorkDetailPlaybackStatus.CLIENT_MERGING
        }
        return when (item.status) {
            WorkStatus.QUEUED -> WorkDetailPlaybackStatus.QUEUED
            WorkStatus.SYNTHESIZING -> WorkDetailPlaybackStatus.GENERATING
            WorkStatus.FAILED ->
                if (item.failReason.isNullOrBlank()) WorkDetailPlaybackStatus.GENERATE_FAILED else WorkDetailPlaybackStatus.FAILED
            else -> when {
                // Any other status needs isSuccessful to pass. After that, a downloaded file gives
                // SUCCESS, a running download SAVING, and anything else NEEDS_DOWNLOAD.
                !isSuccessful(item.status, item.playableMediaUrl) -> WorkDetailPlaybackStatus.GENERATE_FAILED
                downloaded -> WorkDetailPlaybackStatus.SUCCESS
                download?.downloadStatus == DownloadStatus.DOWNLOADING -> WorkDetailPlaybackStatus.SAVING
                else -> WorkDetailPlaybackStatus.NEEDS_DOWNLOAD
            }
        }
    }
}
