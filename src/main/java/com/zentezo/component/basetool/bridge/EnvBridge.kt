/*
 * Gives native callers the current environment name and a component's configuration as strings.
 * Both are resolved through Environments using the application context.
 */
package com.zentezo.component.basetool.bridge

import android.util.Log
import com.google.gson.Gson
import com.zentezo.component.basetool.common.ApplicationUtils
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.env.Environments

/**
 * 为了方便JNI等其他组件调用环境管理方法，提供此桥接方法。
 * 供C层使用（JNI）
 */
class EnvBridge {

    companion object {

        /**
         * 返回当前环境
         */
        @JvmStatic
        fun getEnv(): String {
            return Environments.getEnv(ApplicationUtils.context)
        }

        /**
         * 返回近期配置信息
         *
         * @return 配置文件json字符串
         */
        @JvmStatic
        fun readConfigFromClass(componentName: String): String {
            Logger.getLogger().log(Log.DEBUG, "basetool.EnvBridge", "componentName=$componentName")
            // When the component has no configuration, an empty string is returned instead of
            // JSON.
            val component = Environments.readComponentConfigSync(
                ApplicationUtils.context,
                componentName
            )
                ?: return ""
            // Each call creates a new Gson instance to serialise the whole config object. The JSON
            // is logged at debug level before it is returned.
            val env = Gson().toJson(component)
            Logger.getLogger().log(Log.DEBUG, "basetool.EnvBridge", "env=$env")
            return env
        }
    }
}
