/*
 * Callbacks for an upload task's start, its finish with template id, version and check-error flag,
 * or its error.
 */
package com.dorvinia.cylavik.rds.upload;

/**
 * @Description 文件上传结果回调
 */
public interface UploadListener {

    void onStart(UploadTask task);

    void onFinish(UploadTask task, String templateId, int templateVersion, boolean checkError);

    void onError(UploadTask task);

}
