/*
 * Sends the AI copy dialog's tracking events through EventTracker, all under one shared title.
 * Exposure, clicks and results each go through a different EventTracker call.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * AI 文案弹窗的埋点：曝光、生成/再次生成、微调点击和生成结果。
 */
object AiCopywritingTrackerHelper {
    /**
     * Serves both as the event title and as the exposure's element content.
     */
    private const val TITLE = "AI文案"

    /** 生成方式：首次生成、再次生成、微调 */
    enum class GenerateType(val trackName: String) {
        FIRST_GENERATE("生成文案"),
        REGENERATE("再次生成"),
        FINE_TUNE("微调"),
    }

    fun reportDialogExposure() {
        EventTracker.trackElementExposure(title = TITLE, elementContent = TITLE)
    }

    fun trackGenerateClick(buttonName: String, selectionSummary: String?) {
        EventTracker.trackAppClick(title = TITLE, elementContent = buttonName, elementBusinessContent = selectionSummary)
    }

    fun trackFineTuneClick(optionName: String, taskId: String) {
        EventTracker.trackAppClick(title = TITLE, elementContent = optionName, elementBusinessId = taskId)
    }

    /**
     * Reports the length of the generated text, not the text itself, along with the task id and
     * the selection summary.
     */
    fun trackResult(type: GenerateType, text: String, selectionSummary: String?, taskId: String) {
        EventTracker.trackResultBack(
            resultType = type.trackName,
            elementBusinessId = taskId,
            elementBusinessContent = selectionSummary,
            businessNum = text.length,
        )
    }
}
