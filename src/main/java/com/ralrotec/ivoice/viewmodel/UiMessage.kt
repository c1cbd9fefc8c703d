package com.ralrotec.ivoice.viewmodel

/**
 * Messages for the UI: an error, a logout failure or a dismissal.
 */
sealed class UiMessage {
    data class ShowError(val message: String) : UiMessage()
    data class LogoutFailure(val error: String) : UiMessage()
    object Dismiss : UiMessage()
}
