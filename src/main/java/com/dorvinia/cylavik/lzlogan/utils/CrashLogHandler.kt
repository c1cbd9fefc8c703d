/*
 * Acts as a thread's uncaught-exception handler. It records the crash time, then writes the
 * throwable's stack trace to a new file in a "crash" folder under the app's files directory.
 * Finally it passes the same thread and throwable on to the wrapped handler. The folder path is
 * worked out once, when the handler is constructed.
 */
package com.dorvinia.cylavik.lzlogan.utils

import android.content.Context
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

class CrashLogHandler(
    private val context: Context,
    private val exceptionHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    private var crashFileDir: String = getCrashFileDir(context)

    private fun getStackTraceString(e: Throwable?): String {
        if (e == null) {
            return ""
        }
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)
        printWriter.flush()
        return writer.toString()
    }

    /**
     * 1:将异常信息写入到文件中
     * 2:调用原来的异常处理
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        FileDisposeUtils.saveCrashTime(
            context,
            System.currentTimeMillis()
        )
        // File errors are caught here so that the wrapped handler below still runs.
        try { //先写本地
            val fileDir = File(crashFileDir)
            fileDir.mkdirs()
            // The file name is the current millis plus the thread name, as in "<millis>-main".
            val crashLogFile = File(
                fileDir,
                System.currentTimeMillis()
                    .toString() + "-" + t.name
            )

            BufferedWriter(FileWriter(crashLogFile)).use { bufferedWriter ->
                bufferedWriter.write(getStackTraceString(e))
            }

        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        // When this is null there is no earlier handler, so handling ends once the file is
        // written.
        exceptionHandler?.uncaughtException(t, e)
    }

    companion object {
        //闪退日志文件夹
        fun getCrashFileDir(context: Context): String {
            return "" + context.filesDir.path + File.separator + "crash"
        }
    }

}
