package com.ralrotec.ivoice.timbre.viewmodels

/**
 * 文案生成状态
 */
sealed interface CopywritingState {
    /** 初始状态 */
    data object Idle : CopywritingState

    /** 文案生成中 */
    data object Generating : CopywritingState

    /** 文案生成成功 */
    data class Generated(val text: String, val subtitleText: String) : CopywritingState

    /** 点数不足 */
    data class PointsNotEnough(val info: CharacterCreationPointsNotEnough) : CopywritingState

    /** 文案生成失败 */
    data class Failed(val code: Int = -1, val message: String = "") : CopywritingState
}
