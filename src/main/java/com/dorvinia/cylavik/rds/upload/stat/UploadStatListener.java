/*
 * Receives an upload task's start, end and failure, with a numeric failure type and message, for
 * statistics. Provider.create builds a new RdsUploadStat on every call, so each caller gets its
 * own instance.
 */
package com.dorvinia.cylavik.rds.upload.stat;

import com.dorvinia.cylavik.rds.upload.UploadTask;

/**
 * @Description 文件上传数据统计
 */
public interface UploadStatListener {

    void onStatStart(UploadTask task);

    void onStatEnd(UploadTask task);

    void onStatFail(UploadTask task, int failType, String errorMsg);

    public final class Provider {
        public static final Provider INSTANCE = new Provider();

        public final UploadStatListener create() {
            return new RdsUploadStat();
        }
    }

}
