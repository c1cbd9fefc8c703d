/*
 * Pairs a header file and a log file that share one timestamped name, such as
 * rds_000000000012345_head and rds_000000000012345_log. The header is written directly with a
 * FileWriter and read back as hex text. Log data goes through a single GalbetoSession, shared by
 * every instance, using open, write and flush. initCache must run first, because it sets the
 * directory that headerFile and logFile resolve against and it initialises the native session.
 */
package com.dorvinia.cylavik.rds.writer

import com.dorvinia.cylavik.rds.util.debug
import com.dorvinia.cylavik.rds.util.error
import com.dorvinia.cylavik.rds.util.hexToBytes
import com.dorvinia.cylavik.rds.util.info
import com.dorvinia.cylavik.rds.util.warn
import galbeto.GalbetoSession
import okio.buffer
import okio.source
import solnetec.BaseEvent
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.nio.charset.Charset
import java.util.Locale

class RDSFile {
    /**
     * Both names are set only by create or restore in the companion, and equals, hashCode and the
     * lazy files depend on them.
     */
    private var headerName: String? = null
    var logName: String? = null
        private set

    /**
     * Resolved once, on first access, against path as it is at that time; throws
     * NoSuchFieldException if the name was never set.
     */
    val headerFile: File by lazy {
        File(path, headerName ?: throw NoSuchFieldException("headerFileName 为空"))
    }
    val logFile: File by lazy {
        File(path, logName ?: throw NoSuchFieldException("logFileName 为空"))
    }

    /**
     * Parsed from the header file name; toLong throws NumberFormatException if the name doesn't
     * follow buildFileName.
     */
    val createdTime: Long by lazy {
        parseCreatedTime(headerFile)
    }

    fun deleteFiles() {
        // Both deletes always run, and an error is logged if either returns false, for example
        // when a file is already gone.
        val result1 = headerFile.delete()
        val result2 = logFile.delete()
        if (result1 && result2) {
            debug(TAG, "delete $headerName:$result1 - $logName:$result2")
        } else {
            error(TAG, "delete $headerName:$result1 - $logName:$result2")
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RDSFile) {
            headerName == other.headerName && logName == other.logName
        } else {
            super.equals(other)
        }
    }

    /**
     * 通过c++文件写入清除内存中的rds日志
     * */
    fun flush() {
        // galbetoWriter is shared by all instances, so this call is not tied to this object's
        // logName.
        galbetoWriter.flush()
        debug(TAG, "native flush")
    }

    private fun getFileSize(file: File): Long {
        return if (file.exists()) {
            file.length()
        } else {
            0
        }
    }

    override fun hashCode(): Int {
        return (headerName + logName).hashCode()
    }

    fun readHeader(): String? {
        // Returns null when the file is missing, on IOException, or when hexToBytes yields null;
        // headerFile itself can throw before the try.
        val file = headerFile
        if (!file.exists()) {
            error(TAG, "headerFile ${file.name} not existed")
            return null
        }
        return try {
            file.source().buffer().use { bufferedSource ->
                val source = bufferedSource.readString(Charset.forName("UTF-8"))
                source.hexToBytes()?.let { String(it, Charsets.UTF_8) }?.also {
                    if (it.isEmpty()) {
                        error(TAG,"file length = ${file.length()}")
                    }
                }
            }

        } catch (e: IOException) {
            error(TAG, "error when reading headerContent", e)
            null
        }
    }

    fun getLogSize(): Long {
        return getFileSize(logFile)
    }

    fun getTotalSize(): Long {
        return getFileSize(headerFile) + getFileSize(logFile)
    }

    /**
     * 通过 c++ 文件打开 RDS 文件
     * */
    fun open() {
        // Only -2010 counts as success, and any other result throws IOException.
        val result = galbetoWriter.open(logName)
        debug("native open result:${result == -2010}")
        if (result != -2010) {
            throw IOException("rds galbeto 文件打开失败，错误码：$result")
        }
    }

    /**
     * 写入 header 文件
     * */
    fun writeHeader(header: BaseEvent) {
        var writer: Writer? = null
        try {
            val file = headerFile
            // FileWriter replaces any existing content, so a null serialization leaves an empty
            // header file.
            if (!file.exists()) {
                file.createNewFile()
            }

            writer = FileWriter(file)
            val data = header.serialize()
            if (data != null) {
                writer.write(data)
                debug(TAG, "header write string = $data")
            } else {
                warn(TAG, "header is null")
            }
            writer.flush()
        } finally {
            try {
                // A failure on close is logged, not thrown, while write failures still reach the
                // caller.
                writer?.close()
            } catch (e: IOException) {
                error(e)
            }
        }
        debug(TAG, "header length after write = ${headerFile.length()}")
    }

    /**
     * 通过 c++ 文件写入数据
     * */
    fun write(data: String): Int {
        val result = galbetoWriter.write(data)
        // Success means one of the two codes in mValidResults, and that code is returned to the
        // caller.
        if (result !in mValidResults) {
            throw IOException("rds galbeto 文件写入失败，错误码：$result")
        }
        debug(TAG, "native write $data result success")
        return result
    }

    override fun toString(): String {
        return "$headerName - $logName"
    }

    companion object {
        private const val TAG = "RDSFile"
        private val mValidResults = arrayOf(-4010, -4030)
        /**
         * Must be set by initCache before any headerFile or logFile access, or the lateinit access
         * throws.
         */
        lateinit var path: String
        private val galbetoWriter by lazy {
            GalbetoSession()
        }

        /**
         * 创建一向新的 rds 日志文件
         * */
        fun create(header: BaseEvent, body:BaseEvent): RDSFile {
            // 以时间戳作为文件命名的因子
            val timestamps = System.currentTimeMillis()
            // Both names use the same timestamp so they can be paired later; a writeHeader failure
            // is only logged, and the object is returned anyway.
            val file = RDSFile().apply {
                headerName = buildFileName(header, timestamps)
                logName = buildFileName(body, timestamps)
                try {
                    writeHeader(header)
                } catch (e: Exception) {
                    error(e)
                }
            }
            return file
        }

        /*
        * 文件名由以下部分构成：
        * prefix + timestamps + suffix
        * */
        private fun buildFileName(b: BaseEvent, timestamp: Long): String {
            val suffix = b.suffixOf()
            // 时间戳部分固定为 15 个字符长度，长度不够的补 0
            val timeStampStr = java.lang.String.format(Locale.US, "%015d", timestamp)
            return "rds_$timeStampStr$suffix"
        }

        /**
         * 根据文件对象读出创建时间，文件名必须遵循 [buildFileName] 的命名规则
         * */
        fun parseCreatedTime(file: File): Long {
            val fileName = file.name
            // Reverses buildFileName: rds_000000000012345_log gives 000000000012345, which parses
            // to 12345.
            val timeStampStr = fileName.replace("rds_", "").replace("_head", "").replace("_log", "")
            return timeStampStr.toLong()
        }

        // 1 为 log 文件，0 为 header 文件，-1 为未知
        private fun getFileType(file: File): Int {
            val path = file.name
            // _log is checked first, so a name that contains both markers counts as a log file.
            return if (path.contains("_log")) {
                1
            } else if (path.contains("_head")) {
                0
            } else {
                -1
            }
        }

        /**
         * Types other than 0 and 1 get no suffix, so getFileType later classifies such names as
         * -1.
         */
        private fun BaseEvent.suffixOf(): String {
            return when {
                type() == 0 -> {
                    "_head"
                }
                type() == 1 -> {
                    "_log"
                }
                else -> ""
            }
        }


        fun initCache(
            cachePath: String,
            path:String,
            maxSize: Long,
            encryptKey16: String,
            encryptIv16: String
        ) {
            RDSFile.path = path
            // maxSize.toInt() keeps only the low 32 bits of the size.
            galbetoWriter.init(cachePath, path, maxSize.toInt(), encryptKey16, encryptIv16)
        }

        fun restore(file: File): RDSFile? {
            val fileType = getFileType(file)
            val name = file.name
            // The partner name swaps the marker, so rds_000000000012345_head pairs with
            // rds_000000000012345_log.
            val another = when (fileType) {
                0 -> {
                    name.replace("_head", "_log")
                }
                1 -> {
                    name.replace("_log", "_head")
                }
                else -> {
                    null
                }
            }
            // The partner is looked up under path, not in the given file's directory; an unknown
            // type or a missing partner deletes this file and returns null.
            if (another != null && File(path, another).exists()) {
                return RDSFile().apply {
                    headerName = if (fileType == 1) another else name
                    logName = if (fileType == 0) another else name
                }
            } else {
                info(TAG, "another = $another delete file ${file.name}")
                file.delete()
            }
            return null
        }
    }
}
