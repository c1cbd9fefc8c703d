package com.zentezo.component.basetool.bridge

import com.zentezo.component.basetool.http.Response

/**
 * Flash JNI方法
 *
 * 实现在 basetool.so 中
 */
internal class BaseToolNative {

    companion object {

        init {
            // Runs on first use of the companion, so every call here throws UnsatisfiedLinkError
            // if basetool is absent; BaseToolNativeProxy checks hasBaseToolSo before reaching this
            // class.
            System.loadLibrary("basetool")
        }

        /**
         * APP前后台切换
         *
         * @param status true 表示 APP 在前台，false 表示 APP 在后台
         */
        @JvmStatic
        external fun appStatusChange(status: Boolean)


        /**
         * 网络状态切换
         *
         * @param status true 表示可用，false 表示不可用
         */
        @JvmStatic
        external fun netStatusChange(status: Boolean)


        /**
         * 调试状态切换
         *
         * @param status true 挂到任务管理器或配置文件，false 离开任务管理器
         */
        @JvmStatic
        external fun debugStatusChange(status: Boolean)


        /**
         * 环境发生变化
         *
         * @param env 环境配置转化成字符串这个步骤放在上层做，这样 JNI 层可以不用管具体数据结构
         */
        @JvmStatic
        external fun envChange(env: String)


        /**
         * 请求响应
         *
         * @param requestId 请求ID
         * @param response 响应结果
         */
        @JvmStatic
        external fun requestCallback(requestId: Long, response: Response)
    }
}
