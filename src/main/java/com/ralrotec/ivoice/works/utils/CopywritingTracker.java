package com.ralrotec.ivoice.works.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.tracker.EventTracker;

/**
 * Stateless singleton. Each method sends exactly one analytics event through EventTracker.
 */
public final class CopywritingTracker {
    public static final CopywritingTracker INSTANCE = new CopywritingTracker();

    public final void trackTextSynthesisPageView() {
         BlockTracer2.enter(10303);
         EventTracker.trackClick(EventTracker.INSTANCE, "AC2025111001", "文字合成页", "文案库", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, 524280, null);
         BlockTracer2.exit(10303);
    }

    public final void trackCopyApplied(String source, Long copyId) {
         BlockTracer2.enter(10304);
         // A null copyId is sent as the text "null", because String.valueOf does that for a null
         // object.
         EventTracker.trackClick(EventTracker.INSTANCE, "AC2025111005", "文案库", "文案", "使用", String.valueOf(copyId), null, null, null, source, null, null, null, null, null, null, null, null, null, false, 524000, null);
         BlockTracer2.exit(10304);
    }

    public final void trackCopyTranslationToggle(String source, Long copyId, boolean showTranslation) {
         BlockTracer2.enter(10305);
         // This uses the same event id as trackCopyApplied, so only the action text tells
         // translate and show-original apart.
         EventTracker.trackClick(EventTracker.INSTANCE, "AC2025111005", "文案库", "文案", showTranslation ? "翻译" : "显示原文", String.valueOf(copyId), null, null, null, source, null, null, null, null, null, null, null, null, null, false, 524000, null);
         BlockTracer2.exit(10305);
    }

    public final void trackCopyUsed(String source, Long copyId) {
         BlockTracer2.enter(10306);
         // This is an exposure event, not a click, and copyId sits in a different argument slot
         // than in the click events.
         EventTracker.trackExposure(EventTracker.INSTANCE, "EE2025111001", "文案库", "使用文案", null, source, null, null, null, null, null, null, null, null, String.valueOf(copyId), null, null, null, false, 253928, null);
         BlockTracer2.exit(10306);
    }

    public final void trackCopyLibraryAction(String action) {
         BlockTracer2.enter(10307);
         EventTracker.trackPageView(EventTracker.INSTANCE, "AVS2025111001", "文案库", null, action, null, null, null, null, null, null, null, false, 4084, null);
         BlockTracer2.exit(10307);
    }
}
