/*
 * Persists log entries through Logan. printLog only queues work on a single-thread executor, so
 * the caller never waits, and entries are written one at a time in the order they were submitted.
 * The worker wraps tag, message, level name, system and app version, pid, and the Logz user and
 * biz ids in a SimpleLogout. It turns that into JSON as the content of a LogzLmmapProto, along
 * with thread and time data, and hands it to Logan.save. The companion values are computed on
 * first use and shared by every instance.
 */
package com.dorvinia.cylavik.lzlogan.tree

import android.os.Process
import android.text.TextUtils
import com.dianping.logan.protocol.LogzLmmapProto
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.combine.SimpleLogout
import com.dorvinia.cylavik.lzlogan.utils.ConverLevelUtils
import com.dorvinia.cylavik.lzlogan.utils.GsonUtils
import com.dorvinia.cylavik.lzlogan.utils.SystemInfoUtils
import com.dianping.logan.Logan
import java.util.concurrent.Executors

internal class FileSavePrinter : Printer {

    companion object {
        private val systemVersion by lazy { SystemInfoUtils.getSystemVersion() }

        /**
         * Reads Logz.context on first use, which happens on the executor thread when the first
         * entry is built, so the context must be set by then.
         */
        private val applicationVersion by lazy {
            SystemInfoUtils.getAppVersion(
                Logz.context
            )
        }

        private val pid by lazy { Process.myPid().toString() }

        /**
         * One executor is shared by all FileSavePrinter instances, so entries from different
         * instances are also written in submission order.
         */
        private val executors by lazy { Executors.newSingleThreadExecutor() }
    }

    override fun printLog(
        priority: Int,
        time: Long,
        isMain: Boolean,
        threadId: Long,
        threadName: String,
        tag: String,
        msg: String
    ) {
        executors.execute {
            writeLog(priority, time, isMain, threadId, threadName, tag, msg)
        }
    }

    /**
     * 往文件中写入日志
     *
     * @param priority 日志级别 [Log.VERBOSE], [Log.DEBUG], [Log.INFO], [Log.WARN], [Log.ERROR], [Log.ASSERT]
     * @param tag 日志tag
     * @param msg 日志内容
     */
    private fun writeLog(
        priority: Int,
        time: Long,
        isMain: Boolean,
        threadId: Long,
        threadName: String,
        tag: String,
        msg: String
    ) {
        val logProto = createLogEnvInfo(
            priority,
            time,
            isMain,
            threadId,
            threadName,
            tag,
            msg
        )
        writeLogProto2File(logProto)
    }

    /**
     * 创建日志实体
     *
     * @param priority 日志级别 [Log.VERBOSE], [Log.DEBUG], [Log.INFO], [Log.WARN], [Log.ERROR], [Log.ASSERT]
     * @param tag 日志tag
     * @param msg 日志内容
     */
    internal fun createLogEnvInfo(
        priority: Int,
        time: Long,
        isMain: Boolean,
        threadId: Long,
        threadName: String,
        tag: String,
        msg: String
    ): LogzLmmapProto {
        // The JSON of this object becomes the proto content, which writeLogProto2File checks
        // before saving.
        val simpleLogout = SimpleLogout().apply {
            this.tag = tag
            this.sver = systemVersion
            this.aver = applicationVersion
            this.uid = Logz.userId.toString()
            this.lv = ConverLevelUtils.IntLevel2String(priority)
            this.pid = FileSavePrinter.pid
            this.bid = Logz.bizld
            this.msg = msg
        }
        return LogzLmmapProto().apply {
            // The Long id is narrowed to Int, so ids above Int.MAX_VALUE are stored wrapped.
            this.threadId = threadId.toInt()
            content = GsonUtils.toJson(simpleLogout)
            this.threadName = threadName
            this.time = time
            this.flag = 1
            this.isMain = isMain
        }
    }

    /**
     * 将实体写入文件
     *
     * @param logProto 日志实体
     */
    private fun writeLogProto2File(logProto: LogzLmmapProto) {
        // Entries whose JSON content is null or empty are dropped without calling Logan.
        if (TextUtils.isEmpty(logProto.content)) {
            return
        }

        try {
            Logan.save(logProto)
        } catch (exception: Exception) {
            Logz.e(exception.toString());
        }
    }
}
