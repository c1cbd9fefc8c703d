/*
 * Boot task registered under the key BOOT_BUGLY_INIT_TASK, passing its request strings to
 * BootTask; its shouldRun always returns true.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BootBuglyInitTask(vararg request:String):BootTask("BOOT_BUGLY_INIT_TASK",*request) {
    override fun shouldRun(): Boolean {
        return true
    }

    override suspend fun bootRun() {
        withContext(Dispatchers.Main.immediate){
        }

    }
}
