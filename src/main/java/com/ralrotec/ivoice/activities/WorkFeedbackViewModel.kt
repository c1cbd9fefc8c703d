/*
 * Sends one evaluation of a synthesized work with the user's reason and exposes its progress as a
 * StateFlow. submit sets isSubmitting, then calls the service on viewModelScope. On success it
 * replaces the state with isSubmitted. On failure it shows the service error and resets to the
 * default state, so the user can try again.
 */
package com.ralrotec.ivoice.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.EvaluateSynthesisWorkRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WorkFeedbackViewModel : ViewModel() {
    companion object

    private val clientLazy = lazy { IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient()) }
    private val client get() = clientLazy.value
    private val uiState = MutableStateFlow(WorkFeedbackUiState())
    val state: StateFlow<WorkFeedbackUiState> = uiState.asStateFlow()

    fun submit(workId: Long, reason: String) {
        // Skips non-positive ids, calls made while a request is running, and calls made after a
        // success.
        if (workId <= 0 || uiState.value.isSubmitting || uiState.value.isSubmitted) return
        // Cuts the reason to 1000 characters before trimming it.
        val trimmedReason = reason.take(1000).trim()
        uiState.value = uiState.value.copy(isSubmitting = true)
        viewModelScope.launch {
            try {
                val response = client.evaluateSynthesisWork(
                    EvaluateSynthesisWorkRequest(
                        id = workId,
                        evaluationType = 2,
                        evaluationReason = trimmedReason
                    )
                )
                IdlRequestConfig.ensureSuccess(response)
                uiState.value = WorkFeedbackUiState(isSubmitted = true)
            } catch (exception: Exception) {
                // Rethrows cancellation so the coroutine still stops when viewModelScope is
                // cancelled; -1 is passed when no error code can be read.
                if (exception is CancellationException) throw exception
                val code = IdlRequestConfig.getErrorCode(exception) ?: -1
                CommonUtils.showServiceError(code, exception.message.orEmpty())
                uiState.value = WorkFeedbackUiState()
            }
        }
    }
}
