/*
 * Handles a pushed status: 0 calls getExtractRecordService, 3 updates the database record, and
 * every status then calls setLiveData(data).
 */
package com.ralrotec.ivoice.viewmodel

import cc.ExtractionEntity

/**
 * 处理推送的提取任务状态更新。
 */
internal suspend fun HomeExtractionFileViewModel.applyPushStatus(
    status: Int,
    data: ExtractionEntity,
) {
    when (status) {
        0 -> getExtractRecordService()
        3 -> BaseExtractionFileHelper.updateDb(data)
    }
    setLiveData(data)
}
