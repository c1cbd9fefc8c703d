/*
 * Callback for file uploads that reports progress as uploaded out of total, plus status changes,
 * each keyed by file name.
 */
package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.quasafen.upload.model.UploadStatus;

public interface UploadListener {
    void onProgress(String fileName, long uploaded, long total);
    void onStatusChanged(String fileName, UploadStatus status);
}
