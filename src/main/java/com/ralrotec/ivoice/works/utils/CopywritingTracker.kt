/*
 * Reports copy library events through EventTracker, wrapping each call in BlockTracer2 enter and
 * exit with its own block id from 10303 to 10307. Applying a copy and toggling its translation
 * share one click event id and differ only in business type. Using a copy is sent as an exposure
 * event instead.
 */
package com.ralrotec.ivoice.works.utils

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.tracker.EventTracker

object CopywritingTracker {

    fun trackTextSynthesisPageView() {
        BlockTracer2.enter(10303)
        EventTracker.trackAppClick(exclusiveId = "AC2025111001", title = "文字合成页", elementContent = "文案库")
        BlockTracer2.exit(10303)
    }

    /**
     * A null copyId is sent as the text "null", because toString is called on the nullable Long.
     */
    fun trackCopyApplied(source: String?, copyId: Long?) {
        BlockTracer2.enter(10304)
        EventTracker.trackAppClick(
            exclusiveId = "AC2025111005",
            title = "文案库",
            elementContent = "文案",
            elementBusinessType = "使用",
            elementBusinessId = copyId.toString(),
            source = source,
        )
        BlockTracer2.exit(10304)
    }

    /**
     * When showTranslation is true a translate action is reported; when false, a switch back to
     * the original text.
     */
    fun trackCopyTranslationToggle(source: String?, copyId: Long?, showTranslation: Boolean) {
        BlockTracer2.enter(10305)
        EventTracker.trackAppClick(
            exclusiveId = "AC2025111005",
            title = "文案库",
            elementContent = "文案",
            elementBusinessType = if (showTranslation) "翻译" else "显示原文",
            elementBusinessId = copyId.toString(),
            source = source,
        )
        BlockTracer2.exit(10305)
    }

    fun trackCopyUsed(source: String?, copyId: Long?) {
        BlockTracer2.enter(10306)
        // This is an exposure event, not a click, and copyId sits in a different field than in
        // the click events.
        EventTracker.trackElementExposure(
            exclusiveId = "EE2025111001",
            title = "文案库",
            elementContent = "使用文案",
            source = source,
            elementBusinessContent = copyId.toString(),
        )
        BlockTracer2.exit(10306)
    }

    /** Opening the copy library: its page view. */
    fun reportLibraryClick() = trackCopyLibraryAction(null)

    /**
     * Page view of the copy library; a null action passes a null page business type.
     */
    fun trackCopyLibraryAction(action: String?) {
        BlockTracer2.enter(10307)
        EventTracker.trackAppViewScreen(exclusiveId = "AVS2025111001", title = "文案库", pageBusinessType = action)
        BlockTracer2.exit(10307)
    }
}
