package com.zentezo.component.tekiapm.crash

import logging.TekiLogger
import java.io.File

/**
 * The files of the crash directory: creates tombstone and info files, appends lines to them, and
 * keeps the number of tombstones within the limit that init sets (0 means no limit).
 */
internal class FileManager private constructor() {

    companion object {
        private const val TAG = "FileManager"
        val instance: FileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileManager() }
    }

    private var directory: String? = null
    private var maxFileCount = 0

    /** The other settings size the native writer's threads and buffers; files need only these. */
    @Suppress("UNUSED_PARAMETER")
    fun init(
        directory: String,
        minThreads: Int,
        maxThreadCount: Int,
        maxFileCount: Int,
        bufferSize: Int,
        writeTimeoutMillis: Long
    ) {
        this.directory = directory
        this.maxFileCount = maxFileCount
        File(directory).mkdirs()
    }

    /** Creates the file and its folders when missing; null when that fails. */
    fun createFile(path: String): File? {
        val file = File(path)
        return try {
            file.parentFile?.mkdirs()
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: Exception) {
            TekiLogger.warnThrowable(TAG, "createFile failed: $path", e)
            null
        }
    }

    fun getFile(path: String): File? = createFile(path)

    fun appendText(path: String, text: String): Boolean {
        return try {
            File(path).appendText(text)
            true
        } catch (e: Exception) {
            TekiLogger.warnThrowable(TAG, "appendText failed: $path", e)
            false
        }
    }

    /** Deletes the oldest tombstones, with their info files, past the file count limit. */
    fun maintain() {
        val dir = directory?.let { File(it) } ?: return
        if (maxFileCount <= 0) return
        val tombstones = dir.listFiles { _, name -> name.startsWith("tombstone_") && !name.endsWith("_info") }
            ?: return
        tombstones.sortedBy { it.name }.dropLast(maxFileCount).forEach {
            File(it.absolutePath + "_info").delete()
            it.delete()
        }
    }
}
