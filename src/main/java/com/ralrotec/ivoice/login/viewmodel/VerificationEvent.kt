/*
 * Sealed, so `when` over these two cases (auth code or error message) is exhaustive.
 */
package com.ralrotec.ivoice.login.viewmodel

sealed class VerificationEvent {
    data class VerificationSuccessful(val authCode: String) : VerificationEvent()
    data class ShowError(val message: String) : VerificationEvent()
}
