/*
 * Finds the running Application without a Context by calling a static AppGlobals method through
 * reflection. If that throws any exception, including a null result failing the cast, it retries
 * with ActivityThread.currentApplication. It logs which route succeeded.
 */
package com.zentezo.component.basetool.common

import android.app.Application
import android.util.Log

object ApplicationUtils2 {
  fun getApplication(): Application {
      return try {
            val activityThread = Class.forName("android.app.AppGlobals")
            val getInitialApplication = activityThread.getDeclaredMethod("getInitialApplication")
            getInitialApplication.isAccessible = true
            val context = getInitialApplication.invoke(null)
            Logger.getLogger().log(Log.INFO, "basetool.ApplicationUtils", "getInitialApplication方法获取")
            context as Application
        } catch (e: Exception) {
            // AppGlobals 不可用时改用 ActivityThread.currentApplication
            val activityThread = Class.forName("android.app.ActivityThread")
            val getInitialApplication = activityThread.getDeclaredMethod("currentApplication")
            getInitialApplication.isAccessible = true
            Logger.getLogger().log(Log.INFO, "basetool.ApplicationUtils", "currentApplication方法获取")
            val context = getInitialApplication.invoke(null)
            context as Application
        }
    }
}
