/*
 * Callback contract for download updates. Implementers must handle status changes, while progress
 * reporting is optional because onProgress has an empty default.
 */
package com.ralrotec.ivoice.works.utils;

public interface AfflatusFileDownloadListener {
    void onStatusChanged(AfflatusFileDownloadStatus afflatusFileDownloadStatus);

    /**
     * Receives a progress value together with the current and total counts. Override it only if
     * progress is shown.
     */
    default void onProgress(int progress, long current, long total) {
    }

    public static abstract class AfflatusFileDownloadListenerDefaults {
        // Default progress handling does nothing.
        public static void dispatchProgress(AfflatusFileDownloadListener listener, int progress, long downloadedBytes, long totalBytes) {
        }
    }
}
