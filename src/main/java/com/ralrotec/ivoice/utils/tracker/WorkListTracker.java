package com.ralrotec.ivoice.utils.tracker;

import com.zentezo.component.tekiapm.tracer.block.d_2;

/**
 * Each method logs one 作品列表 event with a fixed event code and action label, passing null for the
 * remaining arguments.
 */
public final class WorkListTracker {
    public static final WorkListTracker instance = new WorkListTracker();

    public final void trackRenameWork() {
        d_2.h(10150);
        EventTracker.track(EventTracker.instance, "AC2025111020", "作品列表", "修改标题", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        d_2.k(10150);
    }

    public final void trackDeleteWork() {
        d_2.h(10151);
        EventTracker.track(EventTracker.instance, "AC2025080717", "作品列表", "删除作品", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        d_2.k(10151);
    }

    public final void trackSaveAlbum() {
        d_2.h(10152);
        EventTracker.track(EventTracker.instance, "AC2025111002", "作品列表", "保存到相册", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        d_2.k(10152);
    }

    public final void trackSaveLocal() {
        d_2.h(10153);
        EventTracker.track(EventTracker.instance, "AC2025120401", "作品列表", "保存到本地", null, null, null, null, null, null, null, null, null, null, null, 16376, null);
        d_2.k(10153);
    }

    public final void trackFastForward(boolean isVideo) {
        d_2.h(10154);
        // Only fast-forward and rewind pass a fifth argument, and they pass 16368 where the others
        // pass 16376.
        EventTracker.track(EventTracker.instance, "AC2025111003", "作品列表", "快进", mediaTypeName(isVideo), null, null, null, null, null, null, null, null, null, null, 16368, null);
        d_2.k(10154);
    }

    public final void trackFastRewind(boolean isVideo) {
        d_2.h(10155);
        EventTracker.track(EventTracker.instance, "AC2025111004", "作品列表", "快退", mediaTypeName(isVideo), null, null, null, null, null, null, null, null, null, null, 16368, null);
        d_2.k(10155);
    }

    /**
     * Any false maps to 音频; there is no third media type.
     */
    public final String mediaTypeName(boolean isVideo) {
        return isVideo ? "视频" : "音频";
    }
}
