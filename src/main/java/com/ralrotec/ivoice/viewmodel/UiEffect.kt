/*
 * Defines a closed set of UI effects: an error message, a logout failure text, or no action.
 */
package com.ralrotec.ivoice.viewmodel

sealed class UiEffect {
    data class ShowError(val message: String) : UiEffect()
    object NoOp : UiEffect()
    data class LogoutFailure(val error: String) : UiEffect()
}
