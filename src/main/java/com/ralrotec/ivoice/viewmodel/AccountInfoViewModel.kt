/*
 * Holds the account screen's state: a masked phone number and a user id, both taken from the user
 * session's profile flow, plus a loading flag. It also sends one-off messages for errors,
 * dismissal and logout failure. On creation it reads the current profile once, then keeps
 * collecting the flow, so later profile changes overwrite the same two fields. Logout calls the
 * auth manager and reports the outcome through the event flow.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.user.MSKAuthManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logError
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountInfoViewModel : ViewModel() {

    private val mutableUiState = MutableStateFlow(AccountInfoUiState())
    val uiState: StateFlow<AccountInfoUiState> = mutableUiState.asStateFlow()

    /**
     * With no replay and no buffer, a message emitted while nothing is collecting is dropped, so
     * the screen must be subscribed before it calls logout.
     */
    private val mutableEvents = MutableSharedFlow<UiMessage>()
    val events: SharedFlow<UiMessage> = mutableEvents.asSharedFlow()

    init {
        // The snapshot comes first so the fields are filled at once; the collector started next
        // re-applies the StateFlow's current value on its first pass.
        loadUserInfo()
        observeUserSession()
    }

    fun loadUserInfo() {
        viewModelScope.launch {
            try {
                mutableUiState.value = mutableUiState.value.copy(isLoading = true)
                // Only the flow's current value is read here, with no suspension, so the catch is
                // reached only if this read or the copy throws.
                val userInfo = MSKUserSession.profileFlow.value
                mutableUiState.value = mutableUiState.value.copy(
                    phoneNumber = userInfo.maskedPhoneNumber,
                    userId = userInfo.uid.orEmpty(),
                    isLoading = false
                )
            } catch (e: Exception) {
                mutableEvents.emit(UiMessage.ShowError(CommonUtils.getAppContext().getString(R.string.error_check_your_network)))
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            try {
                mutableUiState.value = mutableUiState.value.copy(isLoading = true)
                // runCatching turns a failed logout into a failure result, so the else branch
                // reports it and the outer catch is not reached.
                val logoutResult = runCatching { MSKAuthManager.logout() }
                if (logoutResult.isSuccess) {
                    mutableEvents.emit(UiMessage.Dismiss)
                } else {
                    mutableEvents.emit(
                        UiMessage.LogoutFailure(CommonUtils.getAppContext().getString(R.string.error_check_your_network))
                    )
                }
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
            } catch (e: Exception) {
                logError(this, "logout failed", e)
                mutableEvents.emit(
                    UiMessage.LogoutFailure(CommonUtils.getAppContext().getString(R.string.error_check_your_network))
                )
                mutableUiState.value = mutableUiState.value.copy(isLoading = false)
            }
        }
    }

    fun observeUserSession() {
        viewModelScope.launch {
            // This leaves isLoading as it is; collection lasts as long as viewModelScope.
            MSKUserSession.profileFlow.collect { userInfo ->
                mutableUiState.value = mutableUiState.value.copy(
                    phoneNumber = userInfo.maskedPhoneNumber,
                    userId = userInfo.uid.orEmpty()
                )
            }
        }
    }
}
