/*
 * Boot task under the key BOOT_SENSORS_DATA_TASK, the same key BootLZTrackerTask uses; its run
 * step only writes an info log on the main dispatcher.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BootSensorsDataTask(vararg request:String):BootTask("BOOT_SENSORS_DATA_TASK",*request) {

    override suspend fun bootRun() {
        withContext(Dispatchers.Main.immediate){
            Logz.tag(TAG).i("SensorsDataTask bootRun:")
        }
    }

    companion object {
        private const val TAG = "BOOT_SENSORS_DATA_TASK"
    }
}
