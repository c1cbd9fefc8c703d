/*
 * Code-entry state for cancellation; by default remainingTime is 60, resend is disabled, and no
 * error shows.
 */
package com.ralrotec.ivoice.login.viewmodel

data class AccountCancellationUiState(
    val phoneNumber: String = "",
    val code: String = "",
    val isCodeComplete: Boolean = false,
    val isLoading: Boolean = false,
    val remainingTime: Int = 60,
    val canResend: Boolean = false,
    val showError: Boolean = false
)
