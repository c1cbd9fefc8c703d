/*
 * Closed set of cancellation verification outcomes: success carrying an auth code, or an error
 * message.
 */
package com.ralrotec.ivoice.login.viewmodel

sealed class AccountCancellationEffect {
    data class VerificationSuccessful(val authCode: String) : AccountCancellationEffect()
    data class ShowError(val message: String) : AccountCancellationEffect()
}
