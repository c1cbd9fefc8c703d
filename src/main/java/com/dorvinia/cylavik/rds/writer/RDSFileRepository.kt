/*
 * Keeps an in-memory LinkedList of RDSFile objects, newest at the head, and decides which file
 * receives each written event. initRepository must run first: it sets rootPath and the RDSFile
 * cache. In the main process only, it also rebuilds the list from disk, prunes it by age, total
 * size and count, and posts the surviving files to fileCallback after a random delay. writeToFile
 * lazily creates a head file, writes its header once and appends the serialized event. It then
 * calls checkIfNeedCut, which hands a full file to fileCallback and clears currentFile so the next
 * write starts a new file. Pruning removes files from the tail, the oldest end.
 */
package com.dorvinia.cylavik.rds.writer

import android.content.Context
import com.zentezo.component.basetool.common.ProcessUtils
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.protocal.RDSBody
import com.dorvinia.cylavik.rds.util.RdsLog
import solnetec.BaseEvent
import java.io.File
import java.util.Calendar
import java.util.LinkedList
import kotlin.random.Random

/**
 * RDSFile 仓库类
 *
 * 仓库类的主要目的是对 RDSFile 进行管理，对存储大小、数量或时间超出限制的 RDSFile 进行删除
 *
 * 每次 Writer 写入时，会获取最新的 RDSFile，如果文件不存在，则创建一个新的对象
 *
 * logFile 写满配置的大小后，换一个新的
 *
 */
internal class RDSFileRepository {

    /**
     * Receives each file handed off: restored files after the startup delay and each file closed
     * by checkIfNeedCut; while null, files are neither dispatched nor reported.
     */
    private var fileCallback: ((RDSFile?) -> Unit)? = null

    fun setFileCallback(callback: ((RDSFile?) -> Unit)?) {
        fileCallback = callback
    }

    /**
     * Ordered newest first, because writeToFile and scanCacheDirectory both use addFirst, so the
     * trim methods drop the oldest file with removeLast.
     */
    private val rdsFileList: LinkedList<RDSFile> = LinkedList()

    /**
     * Target of writes; null after a cut, which makes the next writeToFile create and register a
     * new RDSFile.
     */
    private var currentFile: RDSFile? = null

    /**
     * Non-empty only after initRepository; writeToFile throws while it is null or empty.
     */
    private var rootPath: String? = null

    fun initRepository(
        context: Context,
        cachePath: String,
        rootPath: String,
        minChunkBytes: Long,
        encryptKey16: String,
        encryptIv16: String
    ) {
        this.rootPath = rootPath
        RdsLog.debug(TAG, "仓库初始化, ${ProcessUtils.getProcessName(context)}")
        RDSFile.initCache(cachePath, rootPath, minChunkBytes, encryptKey16, encryptIv16)
        // Disk scan, pruning and delayed dispatch happen only in the main process; other processes
        // only set up the cache and write.
        if (ProcessUtils.isMainProcess(context)) {
            RdsLog.debug(TAG, "进程清理文件, ${ProcessUtils.getProcessName(context)}")
            scanCacheDirectory(rootPath)
            val config = RDSAgentDelegate.instance.rdsConfig
            // Pruning runs by age first, then total size, then count, each step removing from the
            // oldest end of the list.
            trimByDays(config.maxRetries)
            trimToSize(config.maxCacheBytes)
            trimToNum(config.pageSize, config.batchSize)
            // A copy, so the delayed runnable dispatches the files present now, whatever happens
            // to rdsFileList before it runs.
            val rdsFiles = rdsFileList.toList()
            // A random element of config.randomRetry() taken as seconds; for example, a pick of 5
            // gives a 5000 ms delay.
            val delay = config.randomRetry().random(Random) * 1000L
            RdsLog.info(TAG, "扫描到的缓存文件 ${rdsFiles.size}个，延迟上传：${delay / 1000}s")
            with(RDSAgentDelegate.instance) {
                // If mH is null, no dispatch is posted at all.
                mH?.postDelayed({
                    rdsFiles.dispatchFiles()
                }, delay)
            }
        }
    }

    fun deleteFile(rdsFile: RDSFile) {
        RdsLog.debug(TAG, "repository delete $rdsFile")
        rdsFileList.remove(rdsFile)
        rdsFile.deleteFiles()
    }

    fun writeToFile(header: BaseEvent, data: BaseEvent) {
        RdsLog.debug(TAG, "writeToFile $currentFile")
        // A body without an EID gets one before writing; on the retry after a forced cut the EID
        // is already set, so the same EID is kept.
        if (data is RDSBody && data.EID.isNullOrEmpty()) {
            data.reGenEID()
        }
        if (rootPath.isNullOrEmpty()) {
            throw RuntimeException("未调用 RDSFile 的 initRepository 方法！")
        }
        // A new file is created from both header and data and becomes the head of the list.
        if (rdsFileList.size == 0 || currentFile == null) {
            val newRDSFile = RDSFile.create(header, data)
            rdsFileList.addFirst(newRDSFile)
            currentFile = newRDSFile
            RdsLog.debug("writeToFile createNewFile $newRDSFile")
        }
        // An empty header file means this RDSFile has not had its header written yet.
        if (currentFile?.headerFile?.length() == 0L) {
            // 需要先写入 RDS header 且仅写入一次
            currentFile?.let { it.writeHeader(header) }
        }
        val serialize = data.serialize()
        if (serialize != null) {
            currentFile?.let { it.open() }
            val result = currentFile?.write(serialize)
            // 写入返回该错误码时强制切割文件并重新写入
            if (result != null && result == -4030) {
                checkIfNeedCut(forceCut = true)
                // currentFile is null after the forced cut, so this call creates a fresh RDSFile
                // for the same event; return skips the normal cut check on the file already handed
                // off.
                writeToFile(header, data)
                return
            }
        }
        // Normal path: cut only once the log size has reached minChunkBytes; this also runs when
        // serialize() returned null.
        checkIfNeedCut()
    }

    /**
     * 检查是否需要分割日志文件
     * @param file 外部传入需要检测的文件
     * @param forceCut 是否强制截断（写入错误码导致）
     */
    internal fun checkIfNeedCut(file: RDSFile? = currentFile, forceCut: Boolean = false) {
        RdsLog.debug(TAG, "checkIfNeedCut $file forceCut:$forceCut")
        val config = RDSAgentDelegate.instance.rdsConfig
        // A cut flushes the file, passes it to fileCallback and clears currentFile even when a
        // different file was passed in; the list still keeps the file.
        if (forceCut || shouldCut(config.minChunkBytes, file)) {
            RdsLog.debug(TAG, "checkIfNeedCut - result:true")
            file?.flush()
            fileCallback?.invoke(file)
            currentFile = null
        }
    }

    /**
     * Cuts once getLogSize() reaches the threshold (config.minChunkBytes): with 1024, a log of
     * 1024 bytes cuts and one of 1023 does not; a null file never cuts.
     */
    private fun shouldCut(maxChunkBytes: Long, file: RDSFile?) = file != null && maxChunkBytes <= file.getLogSize()

    private fun totalSize(rdsFiles: List<RDSFile>): Long {
        // Sums getTotalSize() over every file; an empty list gives 0.
        return rdsFiles.fold(0L) { acc, file -> acc + file.getTotalSize() }
    }

    /**
     * Start of the day maxCacheDays days back, in local time; milliseconds are not reset. With 3
     * on day 10 it gives day 7 at 00:00:00 plus the current millisecond.
     */
    private fun daysAgoMillis(maxCacheDays: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -maxCacheDays)
        // 重置为当天的中间夜时刻，即 00:00:00
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }.timeInMillis

    /**
     * 按文件保存天数进行清理
     * 将过期的 rdsFile 删除掉
     */
    private fun trimByDays(retain: Int) {
        if (rdsFileList.isEmpty()) return
        val last = daysAgoMillis(retain)
        RdsLog.debug(TAG, "trimDays cacheTimeMillis: $last, last rds file time:${rdsFileList.last.createdTime}")
        // Works from the tail because the list is newest first, and stops at the first file newer
        // than the cutoff; files created at or before the cutoff are deleted.
        while (rdsFileList.isNotEmpty() && rdsFileList.last.createdTime <= last) {
            RdsLog.debug(TAG, "trimDay last ${rdsFileList.last.createdTime} > $last")
            rdsFileList.removeLast().deleteFiles()
        }
        RdsLog.debug(TAG, "trimDays Finish, list size: ${rdsFileList.size}")
    }

    /**
     * 按文件池大小进行清理
     * 当大于一定限制后会触发删除
     */
    @Synchronized
    private fun trimToSize(maxCacheBytes: Long) {
        if (rdsFileList.isEmpty()) return
        while (true) {
            // Recomputes the total after each removal. With a limit of 100 and files of 60, 30 and
            // 20 from head to tail, the total is 110, so the 20 goes, leaving 90, and the loop
            // stops.
            val totalSize = totalSize(rdsFileList)
            RdsLog.debug(TAG, "totalSize: $totalSize, maxCacheSize: $maxCacheBytes")
            if (totalSize < maxCacheBytes || rdsFileList.isEmpty()) {
                RdsLog.debug(TAG, "trimToSize Finish, list size: ${rdsFileList.size}")
                break
            }
            rdsFileList.removeLast().deleteFiles()
        }
    }

    /**
     * 按文件池数量进行清理
     * 当大于一定限制后会触发删除
     * 都删离 PoolSize 的一半
     */
    private fun trimToNum(pageSize: Int, batchSize: Int) {
        if (rdsFileList.isEmpty()) return
        // Below half of pageSize (integer division) nothing is removed; otherwise the tail is
        // trimmed until at most batchSize / 2 files remain. With pageSize 10, batchSize 8 and 12
        // files, the 8 oldest go and 4 remain.
        if (rdsFileList.size < pageSize / 2) return
        while (true) {
            val maxNum = batchSize
            if (rdsFileList.size <= maxNum / 2) break
            rdsFileList.removeLast().deleteFiles()
        }
        RdsLog.debug(TAG, "trimToNum Finish, list size: ${rdsFileList.size}")
    }

    /**
     * 上传事件文件
     * 会根据 fileCallback 是否赋值进行处理，未赋值则不处理
     */
    private fun List<RDSFile>.dispatchFiles() {
        forEach {
            fileCallback?.invoke(it)
        }
    }

    /**
     * 扫描缓存文件夹，每次从 RDS 中生成的缓存文件带时间，按时间进行排序后重新生成 RDSFile
     */
    private fun scanCacheDirectory(path: String) {
        // The files are sorted oldest first by parsed time, and each one is added at the head, so
        // the newest ends up first. Files that restore to null are skipped, and so are any already
        // in the list by RDSFile equality.
        val sortedBy = File(path).listFiles().sortedWith(FileTimeComparator())
        for (file in sortedBy) {
            val restore = RDSFile.restore(file)
            if (restore != null && !rdsFileList.contains(restore)) {
                rdsFileList.addFirst(restore)
            }
        }
        RdsLog.debug(TAG, "scanFileToRDSList FINISH: $rdsFileList")
    }

    /**
     * Orders files by RDSFile.parseCreatedTime, ascending; a name that throws
     * NumberFormatException counts as time 0 and so sorts as oldest.
     */
    class FileTimeComparator : Comparator<File> {

        override fun compare(file1: File, file2: File): Int {
            val time1 = try {
                RDSFile.parseCreatedTime(file1)
            } catch (e: NumberFormatException) {
                RdsLog.error(TAG, "数据路径存在异常文件" + file1.getName(), e)
                0L
            }
            val time2 = try {
                RDSFile.parseCreatedTime(file2)
            } catch (e: NumberFormatException) {
                RdsLog.error(TAG, "数据路径存在异常文件" + file2.getName(), e)
                0L
            }
            return compareValues(time1, time2)
        }
    }

    companion object {
        private const val TAG = "RDSFileRepository"
    }

}
