/*
 * Redeems a character code over the network and reports progress through a loading flag and an
 * event flow. A redeem call ignores blank codes and calls made while loading is set. Otherwise it
 * sets loading, emits a loading event, and then emits an error or a success payload. Loading is
 * cleared in finally. The client and the character data manager are each created on first use.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.viewModelScope
import app.TimbreFeatureFacade
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.views.redeem.toRedeemRolePayload
import com.ralrotec.ivoice.timbre.views.redeem.RedeemRoleSuccessPayload
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest
import fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class RedeemRoleViewModel : RepositoryViewModel() {
    private val redemptionClient: RedemptionIdlServiceClient by lazy {
        createRedemptionClient()
    }

    private val characterDataManager: ICharacterDataManager? by lazy {
        loadCharacterDataManager()
    }

    /**
     * The flow has no replay, so events emitted while nothing collects are lost. The one-slot
     * buffer lets one event go ahead of a slow collector without suspending.
     */
    private val _events = MutableSharedFlow<Repository2<RedeemRoleSuccessPayload>>(extraBufferCapacity = 1)
    val events = _events.asSharedFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    fun redeem(rawCode: String) {
        val code = rawCode.trim()
        // Trimming first makes a whitespace-only code count as empty. The loading check drops a
        // repeat call while a request is in flight.
        if (code.isEmpty() || _loading.value) {
            return
        }
        viewModelScope.launch {
            _loading.value = true
            _events.emit(Repository2.loading())
            try {
                val response = redemptionClient.redeemCharacter(RedeemCharacterRequest(code))
                // Code 0 is a success only if the response also carries a character that converts
                // to a payload. Otherwise it is reported like any other failing code.
                if (response.code == 0) {
                    val payload = response.data?.character?.toRedeemRolePayload()
                    if (payload == null) {
                        _events.emit(Repository2.error(CommonUtils.getResponseMessage(response)))
                        CommonUtils.handleResponseError(response)
                    } else {
                        _events.emit(Repository2.success(payload))
                        // After a success, the user's characters are reloaded. This is skipped
                        // when the timbre view model does not implement ICharacterDataManager.
                        characterDataManager?.getUserCharactersData()
                    }
                } else {
                    _events.emit(Repository2.error(CommonUtils.getResponseMessage(response)))
                    CommonUtils.handleResponseError(response)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine ends instead of emitting an error
                // event.
                if (e is CancellationException) {
                    throw e
                }
                _events.emit(Repository2.error(CommonUtils.handleNetworkError(e)))
            } finally {
                // Runs on every path, including cancellation, so later redeem calls are accepted
                // again.
                _loading.value = false
            }
        }
    }

    private fun loadCharacterDataManager(): ICharacterDataManager? {
        return TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    private fun createRedemptionClient(): RedemptionIdlServiceClient {
        // The !! throws if applyConfig returns null.
        return IdlRequestConfig.applyConfig(RedemptionIdlServiceClient::class.java.newInstance())!!
    }
}
