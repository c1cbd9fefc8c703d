/*
 * Account details plus a loading flag; defaults are empty strings and false.
 */
package com.ralrotec.ivoice.viewmodel

data class AccountInfoUiState(
    val phoneNumber: String = "",
    val userId: String = "",
    val isLoading: Boolean = false,
)
