/*
 * Exposes the works list, playback, progress, draft and loading state that WorksManager holds as
 * flows for the UI, and turns user actions into one-off WorkEvent values on a shared flow. It also
 * loads one work's text through the synthesis service into a TextContentState flow. Creating the
 * view model initializes WorksManager and starts collecting its error flow. Deleting and renaming
 * call into WorksManager, while play, pause and view-text only emit events for the UI to act on.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.ralrotec.ivoice.works.WorksManager
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisVoiceTextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisVoiceTextResponse
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import app.common.ResourceUtils

class WorksViewModel : ViewModel() {
    /**
     * The client is created reflectively and configured by applyConfig; the cast gives back the
     * concrete type that getSynthesisVoiceText needs.
     */
    private val synthesisClient =
        SynthesisVoiceIdlServiceClient::class.java.newInstance().applyConfig() as SynthesisVoiceIdlServiceClient

    init {
        WorksManager.initialize()
    }

    val playingFlow = WorksManager.playingFlow()

    val selectedFlow = WorksManager.selectedFlow()
    val worksFlow = WorksManager.worksFlow
    val progressFlow = WorksManager.progressFlow()
    val statusFlow = WorksManager.statusFlow()

    val synthesizingFlow = WorksManager.synthesizingFlow()
    val draftFlow = WorksManager.draftFlow()

    val loadingFlow: StateFlow<Boolean> = WorksManager.loadingFlow
    /**
     * No replay and no buffer: an event emitted while nothing collects is dropped, so the UI must
     * be collecting before actions fire.
     */
    private val events = MutableSharedFlow<WorkEvent>()
    val eventsFlow = events.asSharedFlow()

    private val uiState = MutableStateFlow(TextContentState())
    val uiStateFlow = uiState.asStateFlow()

    // 加载作品文本内容
    fun getWorkTextContent(workId: Long) {
        viewModelScope.launch {
            // Earlier content is kept while loading; only the flag and the error change here.
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val request = GetSynthesisVoiceTextRequest(workId)
                val response = synthesisClient.getSynthesisVoiceText(request).unwrapData<GetSynthesisVoiceTextResponse>()
                // A null text from the response becomes an empty string, so content is never null.
                uiState.value = uiState.value.copy(
                    content = response.text ?: "",
                    isLoading = false,
                    error = null
                )
            } catch (e: Exception) {
                // On failure, content keeps its previous value; the error text comes from a string
                // resource formatted with the exception message, which may be null.
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = ResourceUtils.getString(2131952415, e.message)
                )
            }
        }
    }

    /**
     * This block runs after the property initializers above it, so events already exists when
     * errors are re-emitted.
     */
    init {
        // 收集加载状态变化,处理tips显示和错误提示
        viewModelScope.launch {
            // Each non-null tip is shown once and then cleared in WorksManager, so the flow goes
            // back to null.
            WorksManager.errorFlow.collect { loadingTip ->
                if (loadingTip != null) {
                    // 显示错误提示
                    events.emit(WorkEvent.ShowError(loadingTip))
                    // 清空加载状态
                    WorksManager.clearLoadingTip()
                }
            }
        }
    }

    /** The text of a work, for the text sheet: getWorkTextContent under the name the works tab uses. */
    fun loadWorkText(workId: Long) = getWorkTextContent(workId)

    fun clearFinished() {
        WorksManager.clearFinished()
    }

    fun cancelAll() {
        WorksManager.cancelAll()
    }

    fun stopAll() {
        WorksManager.stopAll()
    }

    fun playWork(item: WorkItem) {
        viewModelScope.launch { events.emit(WorkEvent.PlayWork(item)) }
    }

    fun deleteWork(item: WorkItem, deleteLocal: Boolean) {
        viewModelScope.launch {
            // The callback is not a suspend function, so a new coroutine is needed to emit;
            // nothing is emitted when deletion fails.
            WorksManager.deleteWork(item.id, deleteLocal) { success ->
                if (success) {
                    viewModelScope.launch {
                        events.emit(WorkEvent.DeleteWork(item))
                    }
                }
            }
        }
    }

    fun pauseWork(item: WorkItem) {
        viewModelScope.launch { events.emit(WorkEvent.PauseWork(item)) }
    }

    fun viewText(item: WorkItem) {
        viewModelScope.launch { events.emit(WorkEvent.ViewText(item)) }
    }

    fun renameWorkTitle(workId: Long, newTitle: String, onResult: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            // Renaming runs on the IO dispatcher, and onResult is then called back on the view
            // model scope.
            val renamed: Boolean = withContext(Dispatchers.IO) { WorksManager.renameWorkTitle(workId, newTitle) }
            onResult?.invoke(renamed)
        }
    }

    fun getWorkPath(workId: Long): String? {
        return WorksManager.getWorkPath(workId)
    }

    fun getWorkById(workId: Long): WorkItemWithDownload? {
        return WorksManager.getWork(workId)
    }
}
