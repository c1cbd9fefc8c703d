/*
 * Effects for verification code entry: show an error with its message, or hide it.
 */
package com.ralrotec.ivoice.login.viewmodel

sealed class VerificationCodeEffect {
    data class ShowError(val message: String) : VerificationCodeEffect()
    object HideError : VerificationCodeEffect()
}
