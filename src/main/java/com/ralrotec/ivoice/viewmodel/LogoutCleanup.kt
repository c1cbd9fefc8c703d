/*
 * On logout, acts only on an uploading or processing extraction: marks it failed, deletes its
 * database record and clears the LiveData; otherwise returns unchanged.
 */
package com.ralrotec.ivoice.viewmodel

/**
 * 用户登出时重置 viewModel 状态，只针对还在上传或处理中的任务：
 *   - 标记为失败（原因为 "用户登出"）
 *   - 删除本地数据库
 *   - 清空内存引用
 * 其他任务不受影响。
 */
internal suspend fun HomeExtractionFileViewModel.cleanUpOnLogout() {
    val data = extractionFileLiveData.value ?: return
    if (!data.isUploading() && !data.isProcessing()) return
    setFailStatusAndPostValue(data, "\u7528\u6237\u767b\u51fa", true)
    BaseExtractionFileHelper.deleteDb(data)
    extractionFileLiveData.value = null
}
