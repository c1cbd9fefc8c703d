/*
 * Drives a phone verification-code screen by keeping one immutable UI state in a StateFlow, which
 * every method replaces through copy, and by sending one-off effects such as error messages
 * through a SharedFlow. updatePhoneNumber has to run first, because it stores the calling code and
 * number that verifyCode and resendCode join into the full number, and it starts the 60-second
 * countdown. inputCode fills the code that verifyCode sends, and the auth listener then clears
 * loading, shows an error or resets the input. resendCode is gated by canResend, which only the
 * countdown sets back to true.
 */
package com.ralrotec.ivoice.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthListener
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.user.MSKAuthManager
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.common.ResourceUtils
import callback.SendCodeListener

class VerificationCodeViewModel : ViewModel() {

    // UI 状态流
    private val _uiState = MutableStateFlow(VerificationCodeUiState())
    val uiState: StateFlow<VerificationCodeUiState> = _uiState.asStateFlow()

    // UI 效果流
    private val _events = MutableSharedFlow<VerificationCodeEffect>()
    val events: SharedFlow<VerificationCodeEffect> = _events.asSharedFlow()

    // 倒计时协程
    private var countDownJob: Job? = null

    /**
     * 处理输入
     */
    fun inputCode(code: String) {
        // Keeps only digits and at most six of them, so pasting "12a34 5678" gives "123456" and
        // marks the code complete. Any edit also hides an earlier error.
        val digits = code.filter { it.isDigit() }.take(6)
        _uiState.value = _uiState.value.copy(
            code = digits,
            isCodeComplete = digits.length == 6,
            showError = false
        )
    }

    /**
     * 处理完成输入
     */
    fun verifyCode() {
        // An incomplete code emits an error effect and returns before loading is set, so no auth
        // call is made.
        if (!_uiState.value.isCodeComplete) {
            viewModelScope.launch {
                _events.emit(VerificationCodeEffect.ShowError(ResourceUtils.getString(R.string.text_login_accountcancellationviewmodel_text_002)))
            }
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            // 调用验证码验证
            try {
                // The code is read from state when the call is made. The listener may run after
                // this coroutine ends, and the try only catches exceptions thrown while the call
                // is being started.
                MSKAuthManager.authByPhoneCode(CommonUtils.getAppContext(), viewModelScope, getFullPhoneNumber(), _uiState.value.code, object :
                    AuthListener {
                    override fun onAuthSuccess(type: Int) {
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        // 验证成功
                        MSKLoginManager.dismissAuth()
                        viewModelScope.launch{
                            _events.emit(VerificationCodeEffect.HideError)
                        }
                    }

                    override fun onAuthError(
                        type: Int,
                        code: Int,
                        extra: String?,
                        subCode: Int,
                        message: String?
                    ) {
                        // A positive code counts as a rejected code and shows the returned
                        // message, or a default text when it is null or empty. A code of zero or
                        // below takes the network-error branch below.
                        if (code > 0) {
                            // 验证失败，显示错误信息
                            val errorMessage = if (message.isNullOrEmpty()) {
                                ResourceUtils.getString(R.string.text_login_fragment_verification_code_text_002)
                            } else {
                                message
                            }
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                showError = true,
                                errorMessage = errorMessage
                            )
                            viewModelScope.launch {
                                _events.emit(VerificationCodeEffect.ShowError(errorMessage))
                            }
                        } else {
                            // 网络错误
                            _uiState.value = _uiState.value.copy(isLoading = false, showError = false)
                            // The input is cleared after the effect is emitted, so the user types
                            // the whole code again.
                            viewModelScope.launch {
                                _events.emit(
                                    VerificationCodeEffect.ShowError(
                                        ResourceUtils.getString(CommonR.string.text_network_error_tip)
                                    )
                                )
                                // 清空输入，让用户可以重新输入
                                clearCode()
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, showError = false)
                viewModelScope.launch {
                    _events.emit(
                        VerificationCodeEffect.ShowError(
                            ResourceUtils.getString(CommonR.string.text_network_error_tip)
                        )
                    )
                    // 清空输入，让用户可以重新输入
                    clearCode()
                }
            }
        }
    }

    /**
     * 重新发送验证码
     */
    fun resendCode() {
        // Returns without any effect while the countdown runs, because canResend stays false until
        // it reaches zero.
        if (!_uiState.value.canResend) return

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            // 调用发送验证码
            try {
                MSKLoginManager.sendSms(CommonUtils.getAppContext(), getFullPhoneNumber(), object : SendCodeListener {
                    override fun onSendIdentifyCodeSuccess(response: String?) {
                        // 发送成功，重置倒计时
                        clearCode()
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        startCountDown()
                    }

                    override fun onSendIdentifyCodeFailed(code: Int, msg: String?) {
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        viewModelScope.launch {
                            // The text comes from the login manager's mapping of the failure code
                            // and message.
                            val errorMessage = MSKLoginManager.getErrorMessage(code, msg)
                            _events.emit(VerificationCodeEffect.ShowError(errorMessage))
                        }
                    }
                })
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false)
                viewModelScope.launch {
                    _events.emit(
                        VerificationCodeEffect.ShowError(
                            e.message ?: ResourceUtils.getString(R.string.text_login_verificationcodeviewmodel_text_002)
                        )
                    )
                }
            }
        }
    }

    /**
     * 清空验证码
     */
    fun clearCode() {
        _uiState.value = _uiState.value.copy(code = "", isCodeComplete = false)
    }

    /**
     * 更新手机号信息
     */
    fun updatePhoneNumber(callingCode: String, phoneNumber: String) {
        _uiState.value = _uiState.value.copy(
            callingCode = callingCode,
            phoneNumber = phoneNumber
        )
        // Every call restarts the countdown, even if the number has not changed.
        startCountDown()
    }

    /**
     * 获取完整手机号
     */
    private fun getFullPhoneNumber(): String {
        // Joins the parts with a hyphen, so calling code "86" and "13800138000" give
        // "86-13800138000".
        return "${_uiState.value.callingCode}-${_uiState.value.phoneNumber}"
    }

    /**
     * 格式化发送消息
     */
    fun formatSentToMessage(callingCode: String, phoneNumber: String): String {
        // Only an 11-digit number with code "86" is split 3-4-4, so "13800138000" becomes "138
        // 0013 8000". Any other number uses the resource format with "+callingCode number".
        return if (callingCode == "86" && phoneNumber.length == 11) {
            // 中国号码格式化：+86 XXX XXXX XXXX
            val part1 = phoneNumber.substring(0, 3)
            val part2 = phoneNumber.substring(3, 7)
            val part3 = phoneNumber.substring(7)
            "验证码已发送至 +86 $part1 $part2 $part3"
        } else {
            // 其他国家号码
            ResourceUtils.getString(R.string.text_login_verificationcodeviewmodel_text_003, "+$callingCode $phoneNumber")
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Cancelling the earlier job stops two loops from writing remainingTime at the same time.
        countDownJob?.cancel()
        _uiState.value = _uiState.value.copy(
            remainingTime = 60,
            canResend = false
        )

        countDownJob = viewModelScope.launch {
            // The state shows 60 at once and then, after each one-second delay, drops through 59
            // to 0. canResend therefore turns true about 60 seconds after the start, and a
            // cancelled job never sets it.
            for (i in 59 downTo 0) {
                delay(1000)
                _uiState.value = _uiState.value.copy(remainingTime = i)
            }
            _uiState.value = _uiState.value.copy(canResend = true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the countdown job when the ViewModel is cleared.
        countDownJob?.cancel()
    }
}
