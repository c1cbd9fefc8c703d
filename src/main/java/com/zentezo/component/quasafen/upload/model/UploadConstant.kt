/*
 * Constants for the file-system names (S3 is matched against voucher.fileSystem), part sizes in
 * bytes (512 KiB and 5 MiB) and a retry count.
 */
package com.zentezo.component.quasafen.upload.model

class UploadConstant {
    companion object {
        const val OSS = "oss"
        const val S3 = "s3"
        const val ROMEFS = "romefs"

        const val OSS_PART_SIZE = 512 * 1024
        const val ROMEFS_PART_SIZE = 512 * 1024
        const val S3_PART_SIZE = 5 * 1024 * 1024

        const val RETRY_COUNT = 8
    }
}
