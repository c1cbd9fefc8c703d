package com.ralrotec.ivoice.works.utils;

public enum AfflatusFileDownloadStatus {
    IDLE,         // 闲置
    PREPARING,    // 准备中
    DOWNLOADING,  // 下载中
    SUCCESS,      // 成功
    FAILED,       // 失败
    /**
     * CANCELLED is separate from FAILED and needs its own handling.
     */
    CANCELLED     // 已取消
}
