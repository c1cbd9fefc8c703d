/*
 * A Runnable that reports full progress to the stored callback through
 * AudioConverter.notifyFullProgress.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

public final class TrimStepRunnable implements Runnable {

    private final AudioConverter.ProgressCallback progressCallback;

    /**
     * The callback argument is stored for reporting progress.
     */
    public TrimStepRunnable(AudioConverter.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Carries no value; the report differs only in which AudioConverter method it calls.
     */
    @Override
    public final void run() {
        AudioConverter.notifyFullProgress(this.progressCallback);
    }
}
