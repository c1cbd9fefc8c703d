/*
 * Wraps one progress value and a callback so the report can run later as a Runnable through
 * AudioConverter.notifyProgress.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

public final class TrimFrameRunnable implements Runnable {
    public final int progress;
    private final AudioConverter.ProgressCallback progressCallback;

    public TrimFrameRunnable(AudioConverter.ProgressCallback progressCallback, int progress) {
        this.progressCallback = progressCallback;
        this.progress = progress;
    }

    /**
     * Reports the value captured at construction, not one read at run time.
     */
    @Override
    public final void run() {
        AudioConverter.notifyProgress(this.progressCallback, this.progress);
    }
}
