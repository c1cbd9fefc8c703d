/*
 * Reports user actions on the work list to EventTracker. Each method sends its own fixed event
 * code with the page label "作品列表" and an action label, and leaves the remaining fields null. The
 * shared instance holds no state, so the methods can be called in any order.
 */
package com.ralrotec.ivoice.utils.tracker;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WorkListTracker {
    /**
     * Created eagerly; the class has no fields, so nothing is shared between calls.
     */
    public static final WorkListTracker instance = new WorkListTracker();

    public final void trackRenameWork() {
        BlockTracer2.enter(10150);
        EventTracker.track(EventTracker.instance, "AC2025111020", "作品列表", "修改标题", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        BlockTracer2.exit(10150);
    }

    public final void trackDeleteWork() {
        BlockTracer2.enter(10151);
        EventTracker.track(EventTracker.instance, "AC2025080717", "作品列表", "删除作品", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        BlockTracer2.exit(10151);
    }

    public final void trackSaveAlbum() {
        BlockTracer2.enter(10152);
        EventTracker.track(EventTracker.instance, "AC2025111002", "作品列表", "保存到相册", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        BlockTracer2.exit(10152);
    }

    public final void trackSaveLocal() {
        BlockTracer2.enter(10153);
        EventTracker.track(EventTracker.instance, "AC2025120401", "作品列表", "保存到本地", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        BlockTracer2.exit(10153);
    }

    /**
     * Unlike the plain actions, this fills the fourth argument with the media type label and
     * passes 16368 instead of 16376 as the trailing integer; trackFastRewind does the same.
     */
    public final void trackFastForward(boolean isVideo) {
        BlockTracer2.enter(10154);
        EventTracker.track(EventTracker.instance, "AC2025111003", "作品列表", "快进", mediaTypeName(isVideo), null, null, null, null, null, null, null, null, null, null, 16368, null);
        BlockTracer2.exit(10154);
    }

    public final void trackFastRewind(boolean isVideo) {
        BlockTracer2.enter(10155);
        EventTracker.track(EventTracker.instance, "AC2025111004", "作品列表", "快退", mediaTypeName(isVideo), null, null, null, null, null, null, null, null, null, null, 16368, null);
        BlockTracer2.exit(10155);
    }

    /**
     * Maps true to the video label and false to the audio label, so trackFastForward(false)
     * reports "音频".
     */
    public final String mediaTypeName(boolean isVideo) {
        return isVideo ? "视频" : "音频";
    }
}
