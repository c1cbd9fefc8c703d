/*
 * Reports a sync request's raw response bytes or its exception.
 */
package com.dorvinia.cylavik.lzlogan.upload.http

/**
 * 同步请求结果
 */
interface OnPostSyncHttpRequest {
    fun onPostSyncHttpSuccess(data: ByteArray)

    fun onPostSyncHttpFail(e: Exception)
}
