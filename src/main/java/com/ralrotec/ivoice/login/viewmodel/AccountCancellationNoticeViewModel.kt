/*
 * Runs the account cancellation notice screen. On creation it loads the notice text, and
 * confirmCancellation sends the deactivation request. Screen state (loading flag, notice text,
 * agreement flag, auth code) lives in one StateFlow that is replaced by copy. One-off outcomes go
 * out through a SharedFlow of VerificationState. setLoading and setAuthCode must run before
 * confirmCancellation, because the request reads agreeToTerms and authCode from the current state
 * at that moment.
 */
package com.ralrotec.ivoice.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fm.lizhi.ralrotec.user.idl.user.request.DeactivateAccountRequest
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.utils.tracker.EventTracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.common.ResourceUtils

class AccountCancellationNoticeViewModel : ViewModel() {
    private val loginClient: LoginIdlServiceClient
    private val clientReady: Boolean

    private val mutableUiState = MutableStateFlow(AccountCancellationNoticeUiState())
    val uiState = mutableUiState.asStateFlow()

    private val mutableEvents = MutableSharedFlow<VerificationState>()
    val events = mutableEvents.asSharedFlow()

    init {
        // The !! makes construction throw a NullPointerException if applyConfig returns null.
        loginClient = IdlRequestConfig.applyConfig(LoginIdlServiceClient::class.java.newInstance())!!
        clientReady = true
        viewModelScope.launch {
            try {
                // While the flag is not set, the notice is not fetched and loading simply ends
                if (!clientReady) {
                    mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                    return@launch
                }
                val response = loginClient.deactivateAccountTip()

                val text = response.data?.deactivateTip

                // Missing or blank tip text leaves agreementText at its default. Every path
                // through this coroutine, including the catch, clears isLoading.
                if (text!=null&&text.isNotBlank()) {
                    mutableUiState.value = mutableUiState.value.copy(agreementText = text ,isLoading = false)
                } else {
                    mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                }
            } catch (e: Exception) {
                logInfo("获取注销须知失败: ${e.message}")
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
            }
        }
    }


    /**
     * 确认注销
     */
    fun confirmCancellation() {
        // Without agreement only an error event goes out: no request is sent and isLoading is left
        // as it is. The emit is launched because it suspends.
        if (!mutableUiState.value.agreeToTerms) {
            viewModelScope.launch {
                mutableEvents.emit(
                    VerificationState.ShowError(
                        ResourceUtils.getString(R.string.text_login_accountcancellationnoticeviewmodel_text_001)
                    )
                )
            }
            return
        }

        viewModelScope.launch {
            mutableUiState.value = mutableUiState.value.copy(isLoading = true)
            try {
                logInfo("调用注销接口")
                // The request carries whatever authCode was last set, which is the state default
                // if setAuthCode was never called.
                val request = DeactivateAccountRequest(authCode = mutableUiState.value.authCode)
                val response = loginClient.deactivateAccount(request)
                // Loading is cleared before the success check, so a rejected response also ends
                // loading. When ensureSuccess returns false, nothing is tracked or emitted here.
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                if (!IdlRequestConfig.ensureSuccess(response)) return@launch
                trackCancelResult(true)
                // Idle is emitted only after the response passes ensureSuccess.
                mutableEvents.emit(VerificationState.Idle)
            } catch (e: Exception) {
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                // The nested launch emits the error in its own coroutine, so
                // trackCancelResult(false) need not wait for subscribers to receive it.
                viewModelScope.launch {
                    mutableEvents.emit(VerificationState.ShowError(ResourceUtils.getString(CommonR.string.text_network_error_tip)))
                }
                trackCancelResult(false)
            }
        }
    }

    /**
     * 设置同意协议
     */
    fun setLoading(loading: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(agreeToTerms = loading)
    }

    fun setAuthCode(authCode:String) {
        logInfo("authCode updated")
        mutableUiState.value = mutableUiState.value.copy(authCode = authCode)
    }

    private fun trackCancelResult(success: Boolean) {
        EventTracker.trackResult(
            eventId = "RB2025080703",
            pageName = "注销账号",
            result = if (success) "成功" else "失败"
        )
    }
}

/**
 * Forwards to trackResultBack, passing the result label as isSuccess.
 */
private fun EventTracker.trackResult(eventId: String, pageName: String, result: String) =
    trackResultBack(exclusiveId = eventId, pageContent = pageName, isSuccess = result)
