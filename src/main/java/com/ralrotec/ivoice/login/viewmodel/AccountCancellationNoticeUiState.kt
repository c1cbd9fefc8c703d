/*
 * State for the cancellation notice screen; it begins loading and unagreed, showing
 * LoginNoticeText.notice.
 */
package com.ralrotec.ivoice.login.viewmodel

data class AccountCancellationNoticeUiState(
    val authCode: String = "",
    val agreementText: String = LoginNoticeText.notice,
    val agreeToTerms: Boolean = false,
    val isLoading: Boolean = true
)
