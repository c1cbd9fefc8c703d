/*
 * Handles a pushed extraction status for an entity: status 0 triggers getExtractRecordService,
 * status 3 updates the database record, and every status then publishes the entity to the live
 * data.
 */
package com.ralrotec.ivoice.viewmodel

import app.media.task.ExtractionFileEntity

@Suppress(
    "UnusedImport",
    "UNUSED_PARAMETER",
    "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNUSED_VALUE",
    "IFEQ_CAN_BE_REPLACED_BY_WHEN",
)
private suspend fun HomeExtractionFileViewModel.onPushBody(status: Int, curExtractionData: ExtractionFileEntity) {
	                when (status) {
                    0 -> getExtractRecordService()
                    3 -> BaseExtractionFileHelper.updateDb(curExtractionData)
                }
                setLiveData(curExtractionData)
	}
