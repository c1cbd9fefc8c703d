/*
 * Holds upload settings made through Builder: a fallback host list, a limit on tasks uploading at
 * once, an app id, and a device id that is read afresh on each access.
 */
package com.zentezo.component.quasafen.upload.model

import com.zentezo.component.quasafen.base.QuasaFenInstance

class UploadConfig private constructor(builder: Builder) {

    /**
     * appId
     */
    internal lateinit var appId: String

    /**
     * 设备id
     */
    internal val deviceId: String
        get() = QuasaFenInstance.DeviceInfo2.resolveDeviceId()
    internal var hostAPP: String? = null

    /**
     * 默认域名
     */
    var defaultHosts: MutableList<String>? = builder.defaultHosts

    /**
     * 正在上传数
     */
    var maxUploadingTask: Int = builder.maxUploadingTask

    /**
     * 域名轮询
     */
    internal fun hostReorder() {
        // The rotation changes the list in place, and that list is the same one passed to
        // Builder.defaultHosts. For example [a, b, c] becomes [b, c, a]. A null, empty or
        // single-host list is left unchanged.
        defaultHosts?.apply {
            if (size > 1) {
                add(removeAt(0))
            }
        }
    }

    class Builder {
        internal var defaultHosts: MutableList<String>? = null
        internal var maxUploadingTask: Int = 3

        fun defaultHosts(hosts: MutableList<String>?) = apply {
            defaultHosts = hosts
        }

        fun maxUploadingTask(count: Int) = apply {
            maxUploadingTask = count
        }

        fun build() = UploadConfig(this)
    }

}
