/*
 * Uploads the log files that LogSendHelper picks for a time stamp. It calls Logz.flushAllProcess
 * and then hands the remaining work to IUTask.execute with 1500. The files are first recorded in
 * LoganUFileDao and then filtered: without force, only files not yet marked uploaded reach
 * RealSendRunnable.upload. The upload uses mode as the cmd and no sync id.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.LogSendHelper
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask

/**
 * 反馈、崩溃时上传该时间点前一天内的日志
 *
 * @param curTimeStamp 时间戳
 * @param mode 崩溃类型或日志级别，作为上传的 cmd
 * @param force 已上传过的文件也再上传
 * @param carry 是否是 app 发起
 */
class FeedBackUTask private constructor(
    private val curTimeStamp: Long,
    private val mode: Int,
    private val force: Boolean,
    private val carry: Boolean,
) : IUTask {
    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        if (context == null) {
            return
        }
        // With the upload flag off, nothing is flushed or uploaded.
        if (Logz.config.mUploadFlag.not()) {
            Logz.tag("LoganTask").e("FeedBackUTask >> AppConfig not allow upload")
            return
        }
        // Flushing runs on the calling thread, before the collection work is handed to
        // IUTask.execute.
        Logz.flushAllProcess(context)
        IUTask.execute(1500) {
            try {
                val files = LogSendHelper.collectFileNeedUpload(curTimeStamp)
                if (files.isNullOrEmpty()) {
                    // carry is used only in this log line.
                    Logz.tag("LoganTask").i("FeedBackUTask - 没有需要上传的文件, carry:%b", carry)
                    return@execute
                }
                val dao = LoganUFileDao.getInstance(context)
                // Inserting first matters because updateUploadResult only updates existing rows;
                // without a row, the outcome of this upload would not be recorded.
                dao.insertNew(files)
                // For example, mode 3 is sent as cmd "3".
                runnable.upload(dao.queryUploadFilter(files, force), mode.toString(), null)
            } catch (e: Exception) {
                // Errors are only logged; this task does not retry by itself.
                Logz.tag("LoganTask").e(e.toString())
            }
        }
    }

    class Builder {
        /**
         * The defaults are time stamp 0, mode 0, and both flags false.
         */
        private var curTimeStamp = 0L
        private var mode = 0
        private var force = false
        private var carry = false

        fun setCurTimeStamp(curTimeStamp: Long): Builder {
            this.curTimeStamp = curTimeStamp
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setForce(force: Boolean): Builder {
            this.force = force
            return this
        }

        fun setCarry(carry: Boolean): Builder {
            this.carry = carry
            return this
        }

        fun build(): FeedBackUTask {
            return FeedBackUTask(curTimeStamp, mode, force, carry)
        }
    }
}
