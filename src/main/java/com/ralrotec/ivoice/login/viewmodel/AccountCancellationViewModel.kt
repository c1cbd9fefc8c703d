/*
 * Runs an account cancellation screen that confirms the user with an SMS code. On creation it
 * reads the saved phone number and, if one exists, requests a code; a successful send starts a
 * 60-second countdown that controls when a resend is allowed. Typed digits go into an immutable
 * state snapshot exposed as a StateFlow. One-off errors and the successful auth code go out as
 * effects on a SharedFlow. Every failure path clears isLoading, and a failed verification also
 * clears the entered code.
 */
package com.ralrotec.ivoice.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callback.SendCodeListener
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.user.MSKAuthManager
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.common.ResourceUtils

class AccountCancellationViewModel : ViewModel() {
    /**
     * Each update replaces the whole snapshot through copy, so observers always receive a complete
     * state object.
     */
    private val mutableUiState = MutableStateFlow(AccountCancellationUiState())
    val uiState: StateFlow<AccountCancellationUiState> = mutableUiState.asStateFlow()

    /**
     * With default settings this flow has no replay and no buffer, so emit suspends until
     * subscribers take the value. The SDK callbacks are not suspending, which is why every emit is
     * wrapped in its own launch.
     */
    private val eventFlow = MutableSharedFlow<AccountCancellationEffect>()
    val events: SharedFlow<AccountCancellationEffect> = eventFlow.asSharedFlow()

    /**
     * Holds the running countdown so that a new countdown, or onCleared, can cancel it.
     */
    private var countDownJob: Job? = null

    init {
        initPhoneNumber()
    }

    override fun onCleared() {
        super.onCleared()
        countDownJob?.cancel()
    }

    fun onCodeInput(code: String) {
        // Keeps only digits and caps the result at six. For example, "12a3-4567" yields digits
        // "1234567", which take(6) cuts to "123456", so isCodeComplete becomes true. Any edit also
        // hides an earlier error.
        val numerical = code.filter { it.isDigit() }.take(6)
        mutableUiState.value =
            uiState.value.copy(code = numerical, isCodeComplete = numerical.length == 6, showError = false)
    }

    fun verifyCode() {
        // With fewer than six digits the method only emits an error and sends no request.
        if (!uiState.value.isCodeComplete) {
            viewModelScope.launch {
                eventFlow.emit(
                    AccountCancellationEffect.ShowError(
                        ResourceUtils.getString(R.string.text_login_accountcancellationviewmodel_text_002)
                    )
                )
            }
            return
        }

        viewModelScope.launch {
            mutableUiState.value = mutableUiState.value.copy(isLoading = true)
            try {
                // Phone and code are read from the state when the call is made. The callbacks may
                // run later, and each one resets isLoading itself.
                MSKAuthManager.authWithCallbacks(
                    CommonUtils.getAppContext(),
                    getPhone(),
                    mutableUiState.value.code,
                    { authCode ->
                        mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                        viewModelScope.launch {
                            eventFlow.emit(AccountCancellationEffect.VerificationSuccessful(authCode))
                        }
                    },
                    { _, errCode, _ ->
                        mutableUiState.value = mutableUiState.value.copy(isLoading = false, showError = true)
                        viewModelScope.launch {
                            // A positive error code is reported as a wrong code. Zero or a
                            // negative code is reported as a network failure.
                            if (errCode > 0) {
                                eventFlow.emit(
                                    AccountCancellationEffect.ShowError(
                                        ResourceUtils.getString(R.string.text_login_fragment_verification_code_text_002)
                                    )
                                )
                            } else {
                                eventFlow.emit(
                                    AccountCancellationEffect.ShowError(
                                        ResourceUtils.getString(CommonR.string.text_network_error_tip)
                                    )
                                )
                            }
                            // Runs after the error is emitted, so the user starts again from an
                            // empty code.
                            clearCode()
                        }
                    }
                )
            } catch (e: Exception) {
                // Reached only when authWithCallbacks throws directly. Failures reported through
                // the error callback are handled above.
                mutableUiState.value = mutableUiState.value.copy(isLoading = false, showError = true)
                viewModelScope.launch {
                    eventFlow.emit(
                        AccountCancellationEffect.ShowError(
                            ResourceUtils.getString(CommonR.string.text_network_error_tip)
                        )
                    )
                    clearCode()
                }
            }
        }
    }

    fun resendCodeIfAllowed() {
        // While the countdown runs, canResend is false, so this call does nothing.
        if (!uiState.value.canResend) return
        sendVerificationCode()
    }

    private fun initPhoneNumber() {
        val savedPhoneNumber = MSKUserSession.phoneNumber.orEmpty()
        // Without a saved number, no SMS is requested and only an error effect is emitted.
        if (savedPhoneNumber.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(phoneNumber = savedPhoneNumber)
            sendVerificationCode()
        } else {
            viewModelScope.launch {
                eventFlow.emit(
                    AccountCancellationEffect.ShowError(
                        ResourceUtils.getString(R.string.text_login_accountcancellationviewmodel_text_001)
                    )
                )
            }
        }
    }

    private fun sendVerificationCode() {
        viewModelScope.launch {
            mutableUiState.value = mutableUiState.value.copy(
                isLoading = true
            )
            try {
                MSKLoginManager.sendSms(
                    CommonUtils.getAppContext(),
                    getPhone(),
                    object : SendCodeListener {
                        override fun onSendIdentifyCodeSuccess(result: String?) {
                            mutableUiState.value = mutableUiState.value.copy(
                                isLoading = false
                            )
                            // Only a successful send starts the countdown. Failure sets canResend
                            // instead, so the user can retry at once.
                            startCountDown()
                        }

                        override fun onSendIdentifyCodeFailed(code: Int, result: String?) {
                            mutableUiState.value = mutableUiState.value.copy(
                                isLoading = false,
                                canResend = true
                            )
                            viewModelScope.launch {
                                eventFlow.emit(
                                    AccountCancellationEffect.ShowError(
                                        MSKLoginManager.getErrorMessage(code, result)
                                    )
                                )
                            }
                        }
                    }
                )
            } catch (exception: Exception) {
                mutableUiState.value = mutableUiState.value.copy(
                    isLoading = false,
                    canResend = true
                )
                viewModelScope.launch {
                    eventFlow.emit(
                        AccountCancellationEffect.ShowError(
                            ResourceUtils.getString(CommonR.string.text_network_error_tip)
                        )
                    )
                }
            }
        }
    }

    private fun startCountDown() {
        // Cancels any earlier loop first, so two countdowns never decrement the same field.
        countDownJob?.cancel()
        mutableUiState.value = mutableUiState.value.copy(remainingTime = 60, canResend = false)
        countDownJob = viewModelScope.launch {
            var remaining = 60
            // Trace: the state starts at 60, shows 59 after the first second, and reaches 0 after
            // 60 seconds. At that point canResend turns true and the loop exits.
            while (true) {
                kotlinx.coroutines.delay(1000)
                remaining -= 1
                mutableUiState.value = mutableUiState.value.copy(remainingTime = remaining)
                if (remaining <= 0) {
                    mutableUiState.value = mutableUiState.value.copy(canResend = true)
                    break
                }
            }
        }
    }

    fun clearCode() {
        mutableUiState.value = mutableUiState.value.copy(
            code = "",
            isCodeComplete = false
        )
    }

    /**
     * Returns the number stored by initPhoneNumber, or the state's default when none was saved.
     */
    private fun getPhone(): String = mutableUiState.value.phoneNumber

    fun buildPhoneHint(phoneNumber: String): String {
        return ResourceUtils.getString(R.string.text_login_accountcancellationviewmodel_text_004, maskPhoneNumber(phoneNumber))
    }

    fun maskPhoneNumber(phoneNumber: String): String {
        // For "86-13812345678" the separator index is 2, so "86" stays visible and "13812345678"
        // is masked. If there is no dash (index -1), a leading dash (index 0) or a trailing dash,
        // the whole string is masked instead.
        val separatorIndex = phoneNumber.indexOf('-')
        if (separatorIndex <= 0 || separatorIndex == phoneNumber.lastIndex) {
            return maskDigits(phoneNumber)
        }

        // Keep the area code before '-' visible and mask only the local number
        val areaCode = phoneNumber.substring(0, separatorIndex)
        val localNumber = phoneNumber.substring(separatorIndex + 1)
        return areaCode + "-" + maskDigits(localNumber)
    }

    private fun maskDigits(digits: String): String {
        return when {
            // Lengths above 7 keep three leading and four trailing characters, so "13812345678"
            // becomes "138****5678". Lengths 4 to 7 keep one leading and two trailing characters,
            // so "12345" becomes "1***45" and "1234" becomes "1***34". Three or fewer characters
            // become all stars.
            digits.length > 7 -> digits.take(3) + "****" + digits.takeLast(4)
            digits.length > 3 -> digits.take(1) + "***" + digits.takeLast(2)
            else -> "*".repeat(digits.length)
        }
    }
}
