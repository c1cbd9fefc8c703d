package com.dorvinia.cylavik.lzlogan.upload.callback

/**
 * Told of each log file upload: its task id, upload type, url and file.
 */
interface ILogzUploadListener {
    fun onLogUploadStart(tId: String, uploadType: Int, uploadUrl: String?, filePath: String?)

    fun onLogUploadSuccess(tId: String, uploadType: Int, uploadUrl: String?, filePath: String?)

    fun onLogUploadFailure(tId: String, uploadType: Int, uploadUrl: String?, filePath: String?, exceptionMsg: String?)
}
