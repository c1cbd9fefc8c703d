package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

public final class TrimStepRunnable implements Runnable {

    /**
     * The callback argument is not stored.
     */
    public TrimStepRunnable(AudioConverter.ProgressCallback progressCallback) {
    }

    @Override
    public final void run() {
        AudioConverter.notifyFullProgress(null);
    }
}
