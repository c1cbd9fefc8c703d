package com.zentezo.component.quasafen.upload.model

/**
 * Des: file upload progress notify
 */
data class Progress(
    var uploadSize: Long,
    var totalSize: Long
)
