/*
 * MD5 helpers that return the digest as a lower-case hex string, or "" when there is nothing to
 * read.
 */
package com.dorvinia.cylavik.lzlogan.utils

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

object MD5BuilderUtils {
    /** Lower-case hex MD5 of the stream's bytes, "" when it can't be read; closes the stream. */
    @JvmStatic
    fun getMD5FromInputStream(input: InputStream?): String {
        if (input == null) return ""
        return try {
            input.use {
                val digest = MessageDigest.getInstance("MD5")
                val buffer = ByteArray(8192)
                var read = it.read(buffer)
                // Reads in 8 KB chunks until read returns -1, which marks the end of the stream.
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = it.read(buffer)
                }
                // Each byte becomes two hex digits, so 0x0a gives "0a" and -1 gives "ff", and the
                // 16-byte digest gives 32 characters.
                digest.digest().joinToString("") { b -> "%02x".format(b) }
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getFileMD5String(file: File?): String {
        if (file == null || !file.isFile) return ""
        // The stream is closed by use inside getMD5FromInputStream.
        return getMD5FromInputStream(FileInputStream(file))
    }
}
