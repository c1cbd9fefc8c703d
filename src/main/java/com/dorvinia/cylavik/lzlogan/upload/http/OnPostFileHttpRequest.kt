/*
 * RealSendRunnable passes one per file; either method ends that file through finish.
 */
package com.dorvinia.cylavik.lzlogan.upload.http

import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostFileModel

/**
 * 日志文件上传结果
 */
interface OnPostFileHttpRequest {
    fun onPostSuccess(model: HttpPostFileModel)

    fun onPostFail(model: HttpPostFileModel, e: Exception)
}
