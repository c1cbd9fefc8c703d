/*
 * Phone-input outcomes: navigate to verification with calling code and number, an Idle value, or
 * an error.
 */
package com.ralrotec.ivoice.login.viewmodel

sealed class PhoneInputEffect {
    data class NavigateToVerification(
        val callingCode: String,
        val phoneNumber: String
    ) : PhoneInputEffect()
    object Idle : PhoneInputEffect()
    data class ShowError(val message: String) : PhoneInputEffect()
}
