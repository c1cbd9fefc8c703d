package com.ralrotec.ivoice.works;

public enum DownloadStatus {
    NOT_DOWNLOADED,   // 未下载
    DOWNLOADING,      // 下载中
    DOWNLOADED,       // 已下载
    DOWNLOAD_FAILED,  // 下载失败
    /**
     * Distinct from DOWNLOAD_FAILED, so failure checks must test both constants.
     */
    FILE_NOT_FOUND
}
