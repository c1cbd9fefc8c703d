/*
 * Phone-input screen state; the country defaults to mainland China with calling code 86.
 */
package com.ralrotec.ivoice.login.viewmodel

// UI State
data class PhoneInputUiState(
    val rawPhoneNumber: String = "",
    val formattedPhoneNumber: String = "",
    val isValidPhone: Boolean = false,
    val isAgreementChecked: Boolean = false,
    val isLoading: Boolean = false,
    val canProceed: Boolean = false,
    val countryName: String = "中国大陆",
    val callingCode: String = "86"
) {
    /**
     * For example, calling code 86 and raw number 13800000000 give 86-13800000000.
     */
    val fullPhoneNumber: String
        get() = "$callingCode-$rawPhoneNumber"

    val hasRawPhoneNumber: Boolean
        get() = rawPhoneNumber.isNotEmpty()

    /**
     * Same check as hasRawPhoneNumber; both read rawPhoneNumber, never the formatted text.
     */
    val isRawPhoneNumberNotEmpty: Boolean
        get() = rawPhoneNumber.isNotEmpty()
}
