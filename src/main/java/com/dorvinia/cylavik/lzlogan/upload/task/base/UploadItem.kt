/*
 * Immutable pair of a file path and a name, compared by value as a data class.
 */
package com.dorvinia.cylavik.lzlogan.upload.task.base

data class UploadItem(
    val path: String,
    val name: String
) {
}
