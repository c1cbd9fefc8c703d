/*
 * Declares an annotation kept only in source, whose companion, named UploadStatusMapper, holds the
 * upload status codes 0 to 6 and maps status strings to them; the codes are reached as
 * UploadStatus2.NONE and so on and are what ExtractionFileEntity.uploadStatus stores.
 */
package app.media.task

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

@Retention(AnnotationRetention.SOURCE)
annotation class UploadStatus2 {

    companion object UploadStatusMapper {

        /**
         * 把上传状态字符串转换为状态码，INVALID 及未知值对应 [NONE]
         */
        fun toStatusCode(uploadStatus: String): Int {
            BlockTracer2.enter(9954)
            // Matching is exact and case-sensitive: "CANCELED" maps to CANCELD (4), while
            // "INVALID", lowercase forms such as "success" and any other text all give NONE (0).
            return when (uploadStatus) {
                "SUSPENDED" -> UploadStatus2.SUSPENDED
                "WAITING" -> UploadStatus2.WAITING
                "UPLOADING" -> UploadStatus2.UPLOADING
                "SUCCESS" -> UploadStatus2.SUCCESS
                "FAIL" -> UploadStatus2.FAIL
                "CANCELED" -> UploadStatus2.CANCELD
                "INVALID" -> UploadStatus2.NONE
                else -> UploadStatus2.NONE
            }.also {
                BlockTracer2.exit(9954)
            }
        }

        /**
         * Zero is the default uploadStatus of ExtractionFileEntity, which isUploadActive treats as
         * inactive.
         */
        const val NONE = 0

        /**
         * 暂停
         */
        const val SUSPENDED = 1

        /**
         * 等待中
         */
        const val WAITING = 2

        /**
         * 传输中
         */
        const val UPLOADING = 3

        /**
         * 传输已取消
         */
        const val CANCELD = 4

        /**
         * 传输失败
         */
        const val FAIL = 5

        /**
         * 传输成功
         */
        const val SUCCESS = 6
    }
}
