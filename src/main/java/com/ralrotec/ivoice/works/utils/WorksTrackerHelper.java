/*
 * Sends the copy library's analytics events through the shared EventTracker instance, one method
 * per event. Each call sits between BlockTracer2 enter and exit calls that share one numeric id.
 * The helper keeps no state between calls, and callers use the static instance.
 */
package com.ralrotec.ivoice.works.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.tracker.EventTracker;

/**
 * 文案库相关埋点封装
 */
public final class WorksTrackerHelper {

    public static final WorksTrackerHelper instance = new WorksTrackerHelper();

    /**
     * 文字合成页：文案库
     */
    public void trackPageEvent() {
        BlockTracer2.enter(4632);
        EventTracker.instance.track("AC2025111001", "文字合成页", "文案库", null, null, null, null, null, null, null, null, null, null, null);
        BlockTracer2.exit(4632);
    }

    /**
     * 使用文案
     */
    public void trackUsageEvent(String source, Long modelId) {
        BlockTracer2.enter(4635);
        // A null modelId reaches the tracker as the text "null", because String.valueOf takes the
        // Object overload for a Long.
        EventTracker.instance.trackWithExtras("EE2025111001", "文案库", "使用文案", source, null, null, String.valueOf(modelId), null);
        BlockTracer2.exit(4635);
    }

    /**
     * 文案翻译/显示原文点击
     */
    public void trackDisplayEvent(String source, Long modelId, boolean hasShowTranslate) {
        BlockTracer2.enter(4634);
        // This uses the same event code as trackActionEvent, and the fourth argument tells the two
        // apart: here it depends on hasShowTranslate.
        EventTracker.instance.track("AC2025111005", "文案库", "文案", hasShowTranslate ? "翻译" : "显示原文", String.valueOf(modelId), null, null, null, source, null, null, null, null, null);
        BlockTracer2.exit(4634);
    }

    /**
     * 文案使用点击
     */
    public void trackActionEvent(String source, Long modelId) {
        BlockTracer2.enter(4633);
        EventTracker.instance.track("AC2025111005", "文案库", "文案", "使用", String.valueOf(modelId), null, null, null, source, null, null, null, null, null);
        BlockTracer2.exit(4633);
    }

    /**
     * 文案库页面展现
     */
    public void trackSecondaryEvent(String modelId) {
        BlockTracer2.enter(4636);
        // Unlike the other methods, modelId already arrives as a String and is passed on
        // unchanged.
        EventTracker.instance.trackSimple("AVS2025111001", "文案库", null, modelId, null, null, null, null, null, null);
        BlockTracer2.exit(4636);
    }
}
