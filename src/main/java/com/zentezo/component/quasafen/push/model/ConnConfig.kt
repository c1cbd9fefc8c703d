/*
 * Carries the long-connection settings (host list, ids, socket timeout and ping interval) across
 * components as a Parcelable wrapped in a Bundle. The Builder supplies only the host list, and its
 * timeout of 60 and ping of 10 are fixed vals. hostApp, appId, deviceId and retryTime are set
 * internally after construction. toBundle stores the config under one key, and fromBundle reads it
 * back using the class's own class loader.
 */
package com.zentezo.component.quasafen.push.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.util2.toJson

/**
 * 长链接配置
 */
@Keep
class ConnConfig : Parcelable {
    internal var hostApp: String? = null
    internal var appId: String? = null
    internal var deviceId: String? = null
    private var socketTimeOut: Long = 60
    private var pingTime: Long = 10
    internal var retryTime = 0
    internal var urls: List<String>? = null

    class Builder {
        /**
         * Because this is lateinit, build throws UninitializedPropertyAccessException unless
         * withDefaultHosts was called first.
         */
        lateinit var defaultHosts: List<String>
        val socketTimeOut: Long = 60
        val pingTime: Long = 10

        fun withDefaultHosts(defaultHosts: List<String>): Builder {
            this.defaultHosts = defaultHosts
            return this
        }

        fun build(): ConnConfig {
            return ConnConfig(this)
        }
    }

    internal constructor(builder: Builder) {
        this.urls = builder.defaultHosts
        this.socketTimeOut = builder.socketTimeOut
        this.pingTime = builder.pingTime
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side requires
     * the same change on the other.
     */
    constructor(`in`: Parcel) {
        hostApp = `in`.readString()
        appId = `in`.readString()
        deviceId = `in`.readString()
        urls = `in`.createStringArrayList()
        socketTimeOut = `in`.readLong()
        pingTime = `in`.readLong()
    }

    override fun toString(): String {
        return toJson()
    }

    companion object CREATOR : Parcelable.Creator<ConnConfig> {
        private const val BUNDLE_KEY = "CONNECT_CONFIG"

        fun fromBundle(bundle: Bundle): ConnConfig {
            return bundle.apply {
                // Setting the class loader lets the Bundle unparcel ConnConfig. The !! throws
                // NullPointerException when the key is absent.
                classLoader = ConnConfig::class.java.classLoader
            }.getParcelable(BUNDLE_KEY)!!
        }

        fun toBundle(config: ConnConfig?): Bundle {
            return Bundle().apply {
                // config may be null here, and calling fromBundle on such a bundle then throws.
                putParcelable(BUNDLE_KEY, config)
            }
        }

        override fun createFromParcel(`in`: Parcel): ConnConfig {
            return ConnConfig(`in`)
        }

        override fun newArray(size: Int): Array<ConnConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hostApp)
        dest.writeString(appId)
        dest.writeString(deviceId)
        dest.writeStringList(urls)
        dest.writeLong(socketTimeOut)
        dest.writeLong(pingTime)
    }
}
