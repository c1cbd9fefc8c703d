/*
 * Checks once, without loading it, whether the class loader can find the basetool native library,
 * and caches the answer in a volatile flag that stays null until the first check.
 */
package com.zentezo.component.basetool.bridge

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.ApplicationUtils2
import com.zentezo.component.basetool.common.Logger
import dalvik.system.PathClassLoader

@Volatile
internal var hasBaseToolSo: Boolean? = null

internal fun checkSoExist(context: Context) {
    // 只检查 so 是否存在，不加载
    if (hasBaseToolSo == null) {
        val startTime = SystemClock.elapsedRealtime()
        val classLoader: ClassLoader = context.classLoader
        // Falls back to the application's class loader when the context's loader is not a
        // PathClassLoader; if neither is one, the flag is set to false.
        val pathClassLoader = classLoader as? PathClassLoader
            ?: ApplicationUtils2.getApplication().classLoader as? PathClassLoader
        // null 或空表示找不到，否则为 so 的路径
        hasBaseToolSo = pathClassLoader?.findLibrary("basetool").isNullOrEmpty().not()
        Logger.getLogger().log(
            Log.INFO, "BaseTool",
            "hasBaseToolSo:$hasBaseToolSo, cost: ${SystemClock.elapsedRealtime() - startTime} ms"
        )
    }
}
