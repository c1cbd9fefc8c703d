package com.zentezo.component.quasafen.upload.model

/**
 * Who may read an uploaded file. The voucher request sends the name in lower case as the
 * accessModifier; the task store keeps the name.
 */
enum class UploadAccessControl {
    PUBLIC,
    PRIVATE,
}
