/*
 * Holds loaded text, a loading flag and an optional error message.
 */
package com.ralrotec.ivoice.viewmodel

data class TextContentState(
    val content: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
