/*
 * Drives an imported clip from upload through a remote material check, publishing each step as a
 * numbered phase in one state flow. Upload status comes from UploadFileManager callbacks for the
 * task stored in the state, or from a one-second poll until a callback arrives. On upload success
 * it sends the file key, duration and apply type to the check client, then writes a pass, not-pass
 * or failure state. The failure and not-pass paths delete the trimmed video but keep the clip in
 * submitReadyResult, which resetToRetainedMedia later restores.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import app.timbre.state.ImportedMaterialCheckState
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.manager.SongMaterialCheckResultManager
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.common.utils.UploadListener
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.music.service.MaterialCheckIdlServiceClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Every state write wraps a value in Repository.success; no error repository is ever published.
 */
class ImportedMaterialCheckViewModel : RepositoryViewModel(), UploadListener {

    private val materialCheckClient by lazy {
        createMaterialCheckClient()
    }

    private fun createMaterialCheckClient(): MaterialCheckIdlServiceClient {
        // Builds the client by reflection through its no-argument constructor, then lets
        // IdlRequestConfig apply request settings before the cast.
        return IdlRequestConfig.applyConfig(MaterialCheckIdlServiceClient::class.java.newInstance())!! as MaterialCheckIdlServiceClient
    }

    val stateFlow: MutableStateFlow<Repository<ImportedMaterialCheckState>> by lazy {
        getStateFlow(ImportedMaterialCheckState::class.java)
    }

    // Set once a status callback for the current upload task has been received.
    @Volatile
    private var looping: Boolean = false

    /**
     * Holds either the poll loop or the check collection; each assignment replaces the previous
     * reference.
     */
    private var checkJob: Job? = null

    init {
        // Paired with removeListener in onCleared so a cleared view model gets no more upload
        // callbacks.
        UploadFileManager.instance.addListener(this)
    }

    override fun onCleared() {
        checkJob?.cancel()
        UploadFileManager.instance.removeListener(this)
        super.onCleared()
    }

    fun clearCurrentState(keepTrimmedVideo: Boolean) {
        viewModelScope.launch {
            clearCurrentStateInternal(keepTrimmedVideo)
        }
    }

    /**
     * Cancels the running job first and reads the media before the state is replaced, so the right
     * trimmed file can still be deleted.
     */
    internal suspend fun clearCurrentStateInternal(keepTrimmedVideo: Boolean) {
        checkJob?.cancel()
        val currentMedia = stateFlow.value.data?.importedMedia
        if (!keepTrimmedVideo) {
            cleanupTrimmedVideo(currentMedia)
        }
        stateFlow.value = Repository.success(ImportedMaterialCheckState())
    }

    /**
     * Does nothing without state or a retained clip, as after clearCurrentState; otherwise puts
     * submitReadyResult back as importedMedia with phase 6.
     */
    fun resetToRetainedMedia() {
        val currentState = stateFlow.value.data ?: return
        val retainedResult = currentState.submitReadyResult ?: return
        stateFlow.value = Repository.success(
            currentState.copy(
                phase = 6,
                importedMedia = retainedResult,
            )
        )
    }

    private suspend fun cleanupTrimmedVideo(result: ImportedMediaClipResult?) {
        if (result == null) return
        withContext(Dispatchers.IO) {
            deleteFile(result.trimmedVideoPath)
        }
    }

    /**
     * Null or blank paths are skipped, and runCatching swallows any exception from the check or
     * delete.
     */
    private fun deleteFile(path: String?) {
        if (path.isNullOrBlank()) return
        runCatching {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Callbacks for other task ids are ignored; a matching one sets looping so the poll loop exits
     * at its next check.
     */
    override fun onChange(taskId: String, status: UploadStatus) {
        val current = stateFlow.value.data ?: return
        val task = current.uploadTask ?: return
        if (taskId != task.taskId) return
        looping = true
        when (status) {
            UploadStatus.SUCCESS -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Falls back to the stored task when the manager no longer returns one for
                    // this id.
                    val latestTask = UploadFileManager.instance.getTask(taskId) ?: task
                    handleUploadSuccess(latestTask)
                }
            }
            UploadStatus.FAIL,
            UploadStatus.CANCELED -> {
                notifyNetworkError(stateFlow.value.data?.importedMedia)
            }
            else -> {
                // Any other status sets phase 1 and keeps the rest of the state.
                stateFlow.value = Repository.success(
                    (stateFlow.value.data ?: ImportedMaterialCheckState()).copy(phase = 1)
                )
            }
        }
    }

    override fun onProgress(taskId: String, uploadSize: Long, totalSize: Long) {
    }

    // Polls the upload task every second until a status callback arrives or the task finishes.
    private fun loopCheckUploadTask() {
        checkJob?.cancel()
        checkJob = viewModelScope.launch(Dispatchers.IO) {
            while (!looping) {
                delay(1000L)
                // Ends quietly once the state or its upload task is gone, for example after a
                // reset.
                val current = stateFlow.value.data ?: break
                val task = current.uploadTask ?: break
                val latestTask = UploadFileManager.instance.getTask(task.taskId) ?: task
                when (latestTask.getStatus()) {
                    UploadStatus.SUCCESS -> {
                        handleUploadSuccess(latestTask)
                        break
                    }
                    UploadStatus.FAIL,
                    UploadStatus.CANCELED -> {
                        notifyNetworkError(stateFlow.value.data?.importedMedia)
                        break
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun handleUploadSuccess(task: UploadTask) {
        val current = stateFlow.value.data ?: return
        val result = current.importedMedia ?: return
        // A blank file key becomes null and is reported as a network error, since the request
        // needs it.
        val fileName = task.getFileKey().ifBlank { null }
        if (fileName.isNullOrBlank()) {
            notifyNetworkError(result)
            return
        }
        // Whole seconds, at least 1: 2500 ms gives 2, 400 ms gives 0 and then 1, and a negative
        // value is first raised to 0.
        val duration = (result.durationMs.coerceAtLeast(0L) / 1000L).toInt().coerceAtLeast(1)

        // Phase 2 shows the manager's detectingList as the results while the request runs.
        stateFlow.value = Repository.success(
            (stateFlow.value.data ?: ImportedMaterialCheckState()).copy(
                phase = 2,
                materialResult = MaterialCheckResultData(
                    type = 1,
                    resultList = SongMaterialCheckResultManager.instance.detectingList,
                ),
            )
        )
        // flowOn moves the request, onEach and catch onto IO; the collection runs in
        // viewModelScope and is stored so a reset cancels it.
        checkJob = flow {
            val response = materialCheckClient.materialCheck(
                fileName,
                duration,
                getApplyType(result.applyType),
            )
            // A response counts as a status signal, so a still-running poll loop stops.
            if (!looping) {
                looping = true
            }
            emit(response)
        }.onEach {
            val newMaterialResult = MaterialCheckResultData(
                type = 1,
                resultList = it.resultList
            )
            // The manager is updated before isPass is asked, so the verdict reflects this
            // response.
            SongMaterialCheckResultManager.instance.updateCheckResult(newMaterialResult)
            if (SongMaterialCheckResultManager.instance.isPass()) {
                // Builds a fresh state instead of copying, keeping the clip as both importedMedia
                // and submitReadyResult.
                stateFlow.value = Repository.success(
                    ImportedMaterialCheckState(
                        phase = 3,
                        importedMedia = result,
                        materialResult = newMaterialResult,
                        submitReadyResult = result,
                    )
                )
            } else {
                showNotPass(result, null, newMaterialResult)
            }
        }.catch {
            // Any exception from the request or the handling above ends in the phase 5 failure
            // state.
            notifyNetworkError(result)
        }.onCompletion {
        }.flowOn(Dispatchers.IO).launchIn(viewModelScope)
    }

    /**
     * DUBBING maps to 1; every other apply type maps to 0.
     */
    private fun getApplyType(applyType: SongApplyTypeEnum) = if (applyType == SongApplyTypeEnum.DUBBING) {
        1
    } else {
        0
    }

    private fun notifyNetworkError(result: ImportedMediaClipResult?) {
        notifyFlowFailed(result, ResourceUtils.getString(R.string.text_network_error_tip))
    }

    /**
     * Deletes the trimmed video, then publishes phase 5; importedMedia and materialResult are
     * dropped, but the clip stays in submitReadyResult.
     */
    internal fun notifyFlowFailed(result: ImportedMediaClipResult?, failReason: String?) {
        viewModelScope.launch {
            cleanupTrimmedVideo(result)
            stateFlow.value = Repository.success(
                ImportedMaterialCheckState(
                    phase = 5,
                    submitReadyResult = result,
                    failReason = failReason,
                )
            )
        }
    }

    /**
     * Same cleanup as notifyFlowFailed, but publishes phase 4 with the check results attached.
     */
    private fun showNotPass(result: ImportedMediaClipResult?, failReason: String?, data: MaterialCheckResultData) {
        viewModelScope.launch {
            cleanupTrimmedVideo(result)
            stateFlow.value = Repository.success(
                ImportedMaterialCheckState(
                    phase = 4,
                    submitReadyResult = result,
                    materialResult = data,
                    failReason = failReason,
                )
            )
        }
    }
}
