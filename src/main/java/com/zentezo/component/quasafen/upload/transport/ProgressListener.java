package com.zentezo.component.quasafen.upload.transport;

public interface ProgressListener {
    /**
     * Notifies the listener of progress change.
     */
    void onProgress(long transferredBytes, long totalSize);
}
