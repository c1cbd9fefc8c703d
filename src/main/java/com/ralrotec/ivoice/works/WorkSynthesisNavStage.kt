/*
 * Plain enum of six stages, with no fields or methods.
 */
package com.ralrotec.ivoice.works

/**
 * 底部导航上作品合成进度的阶段。
 */
enum class WorkSynthesisNavStage {
    IDLE,
    QUEUED,
    SYNTHESIZING,
    CLIENT_VIDEO_SYNTHESIZING,
    SAVING,
    COMPLETED_HOLD,
}
