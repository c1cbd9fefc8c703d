/*
 * The enum holds no data or transitions; the code that sets a stage decides which stage may
 * follow.
 */
package com.ralrotec.ivoice.timbre.model

/**
 * 克隆创建流程的阶段：上传、素材检测、试听生成、最终确认。
 */
enum class CloneCreationStage {
    IDLE,
    UPLOADING_FILE,
    MATERIAL_CHECKING,
    MATERIAL_WARNING,
    MATERIAL_NOT_PASS,
    PREVIEW_PROCESSING,
    PREVIEW_SUCCESS,
    PREVIEW_FAILED,
    FINAL_CONFIRMED,
    FLOW_FAILED
}
