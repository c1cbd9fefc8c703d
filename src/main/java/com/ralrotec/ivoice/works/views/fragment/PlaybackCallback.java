/*
 * Callback contract for playback state changes of a template item, progress as position and
 * duration, and completion, plus a query for whether playback is running.
 */
package com.ralrotec.ivoice.works.views.fragment;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;
import com.ralrotec.ivoice.player.PlaybackState;

/**
 * 播放回调接口
 */
public interface PlaybackCallback {
    void onPlaybackStateChanged(AfflatusTemplateModel item, PlaybackState playingTab);
    void onProgress(long position, long duration);
    void onCompleted();
    boolean isPlaying();
}
