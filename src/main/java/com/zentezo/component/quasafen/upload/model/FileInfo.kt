/*
 * Describes one file to upload, reached through an absolute path or a content Uri, with its type,
 * name and size.
 */
package com.zentezo.component.quasafen.upload.model

import android.net.Uri

/**
 * Des: file info
 */
class FileInfo {

    enum class AccessMode {
        NONE,
        FILE_MODE,
        URI_MODE
    }

    var accessMode: AccessMode = AccessMode.NONE

    var absolutePath: String? = null

    var uri: Uri? = null

    var contentType: String = ""


    var fileName: String = ""

    var fileSize: Long = 0

    /**
     * Exposes getLocalFilePath as a property; the JvmName keeps its getter from clashing with that
     * method's JVM signature.
     */
    @get:JvmName("localFilePathValue")
    val localFilePath: String get() = getLocalFilePath()

    fun getLocalFilePath(): String {
        // Prefers absolutePath, then the Uri's path, else empty; accessMode is not consulted.
        return absolutePath ?: uri?.path ?: ""
    }

    override fun toString(): String {
        return "{accessMode=$accessMode, absolutePath=$absolutePath, uriPath=${uri?.path}, " +
                "contentType=$contentType, fileName=$fileName, fileSize=$fileSize}."
    }
}
