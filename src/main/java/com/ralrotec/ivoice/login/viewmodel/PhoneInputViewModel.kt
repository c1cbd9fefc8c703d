/*
 * Holds the state of the phone-number entry screen and sends one-shot effects that drive
 * navigation and error display. Input flows through onRawInput or setPhoneNumber. These strip
 * spaces, check the number against the selected calling code, and recompute canProceed together
 * with the agreement flag from setAgreed. setCountry and clearInput empty the number, so a
 * validity result never carries over to a new code. requestVerificationCode sets isLoading, sends
 * the SMS request and reports the outcome as an effect on eventFlow.
 */
package com.ralrotec.ivoice.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import callback.SendCodeListener
import com.ralrotec.ivoice.login.R
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.utils.CommonUtils
import java.util.regex.Pattern
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PhoneInputViewModel : ViewModel() {
    
    private val _uiState = MutableStateFlow(PhoneInputUiState())
    val uiState: StateFlow<PhoneInputUiState> = _uiState.asStateFlow()
    
    /**
     * A buffered channel holds effects sent while nothing collects eventFlow until the screen
     * starts collecting. receiveAsFlow hands each effect to a single collector.
     */
    private val _events = Channel<PhoneInputEffect>(Channel.BUFFERED)
    val eventFlow = _events.receiveAsFlow()
    
    companion object {
        // This is an 11-digit number starting with 1 and then a digit from 3 to 9. For example,
        // "13812345678" matches and "12812345678" does not.
        private val PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$")
    }
    
    fun setCountry(countryName: String, callingCode: String) {
        // Codes that are not 1 to 4 digits long, such as "" or "+86", are ignored and leave the
        // state unchanged.
        if (callingCode.length in 1..4 && callingCode.all { it.isDigit() }) {
            _uiState.value = _uiState.value.copy(
                countryName = countryName,
                callingCode = callingCode,
                rawPhoneNumber = "",
                formattedPhoneNumber = "",
                isValidPhone = false,
                canProceed = false
            )
        }
    }
    
    fun onRawInput(rawInput: String) {
        val filtered = rawInput.replace(" ", "")
            .filter { it.isDigit() }
        
        // Only for code 86 is the input cut to 11 digits, so "138 1234 56789" becomes
        // "13812345678". Other codes keep every digit.
        val rawLimited = if (_uiState.value.callingCode == "86") {
            filtered.take(11)
        } else {
            filtered
        }
        
        setPhoneNumber(rawLimited)
    }
    
    fun setPhoneNumber(phoneNumber: String) {
        val rawPhoneNumber = phoneNumber.replace(" ", "")
        val isValid = isValidPhone(_uiState.value.callingCode, rawPhoneNumber)
        // canProceed needs both a valid number and a checked agreement. setAgreed applies the same
        // rule when the agreement changes.
        val canProceed = isValid && _uiState.value.isAgreementChecked
        
        _uiState.value = _uiState.value.copy(
            rawPhoneNumber = rawPhoneNumber,
            formattedPhoneNumber = rawPhoneNumber,
            isValidPhone = isValid,
            canProceed = canProceed
        )
    }
    
    fun setAgreed(agreed: Boolean) {
        val canProceed = agreed && _uiState.value.isValidPhone
        _uiState.value = _uiState.value.copy(
            isAgreementChecked = agreed,
            canProceed = canProceed
        )
    }
    
    fun clearInput() {
        _uiState.value = _uiState.value.copy(
            rawPhoneNumber = "",
            formattedPhoneNumber = "",
            isValidPhone = false,
            canProceed = false
        )
    }
    
    private fun isValidPhone(callingCode: String, phone: String): Boolean {
        return if (callingCode == "86") {
            PHONE_PATTERN.matcher(phone).matches()
        } else {
            // For any code other than 86, every non-empty number counts as valid.
            phone.length > 0
        }
    }
    
    fun requestVerificationCode() {
        // Without agreement, only an Idle effect is sent and no SMS is requested.
        if (!_uiState.value.isAgreementChecked) {
            viewModelScope.launch {
                _events.send(PhoneInputEffect.Idle)
            }
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            val phone = _uiState.value.fullPhoneNumber
            // This snapshot makes navigation use the number that was actually requested, even if
            // the state changes before the callback arrives.
            val requestState = _uiState.value

            // 使用 MSKLoginManager.sendSms 发送验证码
            try {
                val context = CommonUtils.getAppContext()
                val smsCallback = object : SendCodeListener {
                    override fun onSendIdentifyCodeSuccess(result: String?) {
                        viewModelScope.launch {
                            _uiState.value = _uiState.value.copy(isLoading = false)
                            _events.send(
                                PhoneInputEffect.NavigateToVerification(
                                    callingCode = requestState.callingCode,
                                    phoneNumber = requestState.rawPhoneNumber
                                )
                            )
                        }
                    }

                    override fun onSendIdentifyCodeFailed(code: Int, msg: String?) {
                        // Failure clears isLoading before launching the error effect, while
                        // success does both inside its launched coroutine.
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        viewModelScope.launch {
                            _events.send(PhoneInputEffect.ShowError(MSKLoginManager.getErrorMessage(code, msg)))
                        }
                    }
                }
                MSKLoginManager.sendSms(context, phone, smsCallback)
            } catch (e: Exception) {
                // This handles exceptions thrown while getting the context or starting sendSms.
                // The resource string is used when the exception has no message.
                _uiState.value = _uiState.value.copy(isLoading = false)
                _events.send(PhoneInputEffect.ShowError(e.message ?: ResourceUtils.getString(R.string.text_login_phoneinputviewmodel_text_001)))
            }
        }
    }
}
