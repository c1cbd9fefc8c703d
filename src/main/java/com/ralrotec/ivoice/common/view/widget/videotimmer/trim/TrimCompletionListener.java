/*
 * Forwards each object passed to a, together with the stored total duration and progress callback,
 * to AudioConverter.onStatistics.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

import com.arthenica.ffmpegkit.k_2;
import com.arthenica.ffmpegkit.l_2;

public final class TrimCompletionListener implements l_2 {
    public final double totalDuration;
    private final AudioConverter.ProgressCallback progressCallback;

    /**
     * The callback argument is stored and receives the statistics.
     */
    public TrimCompletionListener(AudioConverter.ProgressCallback progressCallback, double totalDuration) {
        this.progressCallback = progressCallback;
        this.totalDuration = totalDuration;
    }

    /**
     * totalDuration is fixed per instance, so every update is paired with the same duration.
     */
    @Override
    public final void a(k_2 statistics) {
        AudioConverter.onStatistics(this.progressCallback, this.totalDuration, statistics);
    }
}
