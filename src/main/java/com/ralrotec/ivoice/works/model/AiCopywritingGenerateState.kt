/*
 * Plain enum of four generation states, with no fields or methods.
 */
package com.ralrotec.ivoice.works.model

/**
 * AI 文案生成的状态：未生成、生成中、已生成、生成失败。
 */
enum class AiCopywritingGenerateState {
    IDLE,
    GENERATING,
    GENERATED,
    FAILED,
}
