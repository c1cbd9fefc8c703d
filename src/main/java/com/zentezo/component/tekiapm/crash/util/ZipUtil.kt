/*
 * Extracts one chosen file from a zip archive into a directory, with helpers to prepare
 * directories and files, search a tree by file name and copy streams. unzipFile opens the archive
 * and passes it to extractMatchingEntry. That method skips entries resolving outside the target
 * and recreates directory entries. It then copies the first file entry whose name contains the
 * wanted name and returns its absolute path.
 */
package com.zentezo.component.tekiapm.crash.util

import com.zentezo.component.basetool.common.ExceptionReporter
import logging.TekiLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipFile

object ZipUtil {
    fun ensureDirectory(path: String) {
        val file: File = File(path)

        // A path that already exists as a file is only reported; because it exists, no directory
        // is made there.
        if (file.isFile) {
            ExceptionReporter.report("tekiapm", "crash", "init unzip path is file", null)
        }
        if (!file.exists()) {
            val isSucc = file.mkdirs()
            if (!isSucc) {
                ExceptionReporter.report("tekiapm", "crash", "init mkdirs fail", null)
            }
        }
    }

    /**
     * Returns true if the file exists or was created, creating missing parent directories first;
     * returns false when the parent is absent and mkdirs fails.
     */
    fun createFileIfAbsent(file: File): Boolean {
        if (file.exists()) {
            return true
        } else if (file.parentFile.exists()) {
            return file.createNewFile()
        } else if (file.parentFile.mkdirs()) {
            return file.createNewFile()
        }
        return false
    }

    fun findFile(searchFile: File, fileName: String): File? {
        // Depth-first search: the first match in listFiles order wins, and a directory whose
        // listing is null is treated as empty.
        if (searchFile.isDirectory) {
            val listFiles = searchFile.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    val findFile = findFile(file, fileName)
                    if (findFile != null) {
                        TekiLogger.debug("traverseFindFile", "$fileName path: ${file.absolutePath}")
                        return findFile
                    }
                }
            }
        } else if (searchFile.name == fileName) {
            TekiLogger.debug("traverseFindFile", "$fileName path: ${searchFile.absolutePath}")
            return searchFile
        }
        return null
    }

    fun unzipFile(file: File, path: String, selectedFileName: String): String? {
        ensureDirectory(path)

        // use closes the ZipFile even when extraction throws.
        return ZipFile(file).use { extractMatchingEntry(it, path, selectedFileName) }
    }

    fun extractMatchingEntry(file: ZipFile, path: String, selectedFileName: String): String? {
        // 确保目标路径存在
        ensureDirectory(path)

        val baseDir = File("$path/")
        for (entry in file.entries()) {
            val entryFile = File("$path/${entry.name}")
            // The canonical-path check keeps entries such as ../x from being written above path;
            // such entries are skipped.
            if (!isInsideDirectory(baseDir, entryFile)) {
                TekiLogger.debug("unzipFile", "skip entry outside target: ${entry.name}")
                continue
            }
            if (entry.isDirectory) {
                entryFile.mkdirs()
            } else if (entry.name.contains(selectedFileName)) {
                val inputStream = file.getInputStream(entry)
                inputStream.use {
                    val targetFile = entryFile
                    if (targetFile.exists().not()) {
                        createFileIfAbsent(targetFile)
                    }
                    val outputStream = FileOutputStream(targetFile)
                    outputStream.use { copyStream(inputStream, outputStream, 8192) }
                    return targetFile.absolutePath
                }
            }
        }
        return null
    }

    private fun isInsideDirectory(baseDir: File, target: File): Boolean {
        val basePath = baseDir.canonicalPath
        // Appending the separator keeps sibling names from matching, e.g. base /data/out does not
        // admit /data/outside/a.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return target.canonicalPath.startsWith(prefix)
    }


    /**
     * Copies [stream] into [outputStream] in chunks of [bufferSize] bytes,
     * then closes the streams as requested.
     */
    fun copyStream(
        stream: InputStream,
        outputStream: OutputStream,
        bufferSize: Int = 2048,
        closeInput: Boolean = true,
        closeOutput: Boolean = true,
    ) {
        val buffer = ByteArray(bufferSize)
        // A stream that is already buffered is reused instead of being wrapped again.
        val bufferedOut =
            if (outputStream is BufferedOutputStream) outputStream else BufferedOutputStream(
                outputStream, DEFAULT_BUFFER_SIZE
            )
        val bufferedInput =
            if (stream is BufferedInputStream) stream else BufferedInputStream(
                stream, DEFAULT_BUFFER_SIZE
            )

        var length = 0

        // reads the next chunk into buffer; false once the stream is exhausted
        fun readChunk(): Boolean {
            length = bufferedInput.read(buffer)
            return length != -1
        }

        while (readChunk()) {
            bufferedOut.write(buffer, 0, length)
        }
        // Flushing pushes the buffered tail into outputStream, which matters when closeOutput is
        // false and the caller keeps using the stream.
        bufferedOut.flush()
        if (closeInput) stream.close()
        if (closeOutput) outputStream.close()
    }
}
