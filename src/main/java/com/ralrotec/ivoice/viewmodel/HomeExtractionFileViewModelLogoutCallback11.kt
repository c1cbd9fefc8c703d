/*
 * On a login-conflict logout, fails the current file with the offline message, deletes its
 * database record, then clears the live data.
 */
package com.ralrotec.ivoice.viewmodel

import app.common.ResourceUtils
import com.ralrotec.ivoice.R

@Suppress(
    "UnusedImport",
    "UNUSED_PARAMETER",
    "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNUSED_VALUE",
    "IFEQ_CAN_BE_REPLACED_BY_WHEN",
)
private suspend fun HomeExtractionFileViewModel.logoutCallbackBody() {
	        val localFile = _fileLiveData.value
        // 已提取，或者上传中时，需要提示
        if (localFile == null || (!localFile.isExtractionDone() && !localFile.isUploadActive())) return
        
        setFailStatusAndPostValue(localFile, ResourceUtils.getString(R.string.login_conflict_offline), isForceLocalCancel = true)
        BaseExtractionFileHelper.deleteDb(localFile)
        // Cleared last, after the failure status has been posted for the same entity.
        _fileLiveData.value = null
	}
