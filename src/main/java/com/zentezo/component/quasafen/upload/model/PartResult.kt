/*
 * Reports one part's code, message, number, optional UploadTask and cost (default 0).
 */
package com.zentezo.component.quasafen.upload.model

import com.zentezo.component.quasafen.upload.common.UploadTask

data class PartResult(
    var code: Int,
    var msg: String?,
    var partNum: Int,
    var task: UploadTask?,
    var cost: Long = 0L
)
