/*
 * Requests a share URL for a template from an IDL service client and publishes it through state
 * flows held by the view model. getShareUrl resets the URL state, runs the request on the IO
 * dispatcher, and writes the URL on a zero response code, using an empty string when the payload
 * is null. The whole request is tracked separately as loading, success or failure in the Result
 * state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlResponse
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.RepositoryViewModel
import viewmodel.UiState

class ShareVideoViewModel : RepositoryViewModel() {
    /**
     * The client is built by reflection and passed through IdlRequestConfig, and the !! throws
     * while the view model is being built if applyConfig returns null.
     */
    val templateClient =
        IdlRequestConfig.applyConfig(AfflatusTemplateIdlServiceClient::class.java.newInstance())!!
    val shareUrlState by lazy { getStateFlow(String::class.java) }

    fun getShareUrl(templateId: Long) {
        // Resetting first means observers never see the previous template's URL while the new
        // request runs.
        shareUrlState.value = UiState.initial()
        // The share URL goes to shareUrlState; the request's own state goes to the Result state flow.
        flow {
            // If the call throws, shareUrlState stays at its initial value and only the Result
            // state flow reports the failure.
            val result = runCatching {
                val response = templateClient.genShareUrl(AfflatusGenShareUrlRequest(templateId))
                // A non-zero code is not an exception, so the response is still returned and the
                // Result state flow ends in success.
                if (response.code == 0) {
                    val result = response.data as AfflatusGenShareUrlResponse?
                    shareUrlState.value = UiState.success(result?.url.orEmpty())
                } else {
                    shareUrlState.value = UiState.loading()
                    CommonUtils.showResponseMessage(response)
                }
                response
            }
            // Request errors kept inside the Result are rethrown here, so catch reports them
            // as failure; only successful results reach onEach.
            emit(result.also { it.getOrThrow() })
        }.onStart { getStateFlow(Result::class.java).value = UiState.loading() }
            .onEach { getStateFlow(Result::class.java).value = UiState.success(it) }
            .catch { getStateFlow(Result::class.java).value = UiState.failure(it.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }
}
