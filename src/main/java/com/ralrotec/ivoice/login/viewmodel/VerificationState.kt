/*
 * Verification status: Idle, or ShowError carrying a message to display.
 */
package com.ralrotec.ivoice.login.viewmodel

sealed class VerificationState {
    object Idle : VerificationState()
    data class ShowError(val message: String) : VerificationState()
}
