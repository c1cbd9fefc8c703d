/*
 * Immutable state for verification code entry; defaults give calling code 86, empty phone and
 * code, remainingTime 60, and canResend false.
 */
package com.ralrotec.ivoice.login.viewmodel

data class VerificationCodeUiState(
    val callingCode: String = "86",
    val phoneNumber: String = "",
    val code:String = "",
    val isCodeComplete: Boolean = false,
    val isLoading:Boolean = false,
    val remainingTime:Int = 60,
    val canResend:Boolean = false,
    val showError: Boolean = false,
    val errorMessage: String = ""
)
