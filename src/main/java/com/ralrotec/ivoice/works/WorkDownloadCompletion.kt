/*
 * Plain enum of four outcomes, with no fields or methods.
 */
package com.ralrotec.ivoice.works

/**
 * 等待作品文件下载的结果：就绪、文件不存在、失败，或仍在等待。
 */
enum class WorkDownloadCompletion {
    READY,
    NOT_FOUND,
    FAILED,
    PENDING,
}
