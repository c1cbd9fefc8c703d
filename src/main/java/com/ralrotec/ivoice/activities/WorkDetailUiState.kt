/*
 * Work detail screen state; by default no model, no flags set, id zero.
 */
package com.ralrotec.ivoice.activities

data class WorkDetailUiState(
    val uiModel: WorkDetailUiModel? = null,
    val isMetaInfoReady: Boolean = false,
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val workId: Long = 0L
)
