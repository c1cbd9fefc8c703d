package com.zentezo.component.basetool.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

object ProcessUtils {

    /** The name of the process this code runs in, from the system's list of running processes. */
    @JvmStatic
    fun getProcessName(context: Context): String {
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.let { return it.processName }
        return Application.getProcessName()
    }

    /** The main process carries the package's own name. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName
}

/** The top-level form that the IPC classes import. */
fun getProcessName(context: Context?): String =
    if (context != null) ProcessUtils.getProcessName(context) else Application.getProcessName()

fun isMainProcess(context: Context): Boolean = ProcessUtils.isMainProcess(context)
