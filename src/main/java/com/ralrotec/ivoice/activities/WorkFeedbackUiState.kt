package com.ralrotec.ivoice.activities

/**
 * 作品反馈页 UI 状态
 */
data class WorkFeedbackUiState(
    val isSubmitting: Boolean = false, // 是否正在提交
    val isSubmitted: Boolean = false, // 是否已提交
)
