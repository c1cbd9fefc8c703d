/*
 * Turns a work's name into file names: the sanitized name joined by underscores with a time
 * suffix, optionally a timestamp, then the extension.
 */
package com.ralrotec.ivoice.works

object FileNameBuilder {

    fun buildFileName(
        workName: String,
        timeSuffix: String,
        timestamp: Long,
        extension: String
    ): String {
        val sanitized = sanitizeName(workName)
        return "${sanitized}_${timeSuffix}_${timestamp}.${extension}"
    }

    fun buildFileNameForSuffix(
        workName: String,
        timeSuffix: String,
        extension: String
    ): String {
        val sanitized = sanitizeName(workName)
        return "${sanitized}_${timeSuffix}.${extension}"
    }

    fun sanitizeName(name: String): String {
        // Disallowed characters become underscores, then the last dot onward is cut: "my song.mp3"
        // gives "my_song".
        return name
            .replace(Regex("[^a-zA-Z0-9._\\u4e00-\\u9fa5]"), "_")
            .let { fileName ->
                val lastDot = fileName.lastIndexOf(".")
                if (lastDot != -1) fileName.substring(0, lastDot) else fileName
            }
    }
}
