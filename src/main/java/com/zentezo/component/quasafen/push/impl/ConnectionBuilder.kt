/*
 * Collects the settings for a WSConnection through chainable with-methods, each assigning one
 * field and returning the same builder, and build hands the builder itself to the WSConnection
 * constructor. url, appId and deviceId are lateinit, so reading any of them before it is set
 * throws UninitializedPropertyAccessException.
 */
package com.zentezo.component.quasafen.push.impl

import com.zentezo.component.quasafen.base.createRandomId

class ConnectionBuilder {
    lateinit var url: String
    lateinit var appId: String
    lateinit var deviceId: String
    var hostApp: String = ""
    /**
     * A val fixed at -1 with no with-method, so every builder carries this same value.
     */
    val retryTimes: Int = -1
    var timeout: Long = 0
    var enabled = false
    var version = 1
    /**
     * Each builder gets its own value from createRandomId at construction, kept unless
     * withTransactionId replaces it.
     */
    var transactionId = createRandomId()

    /**
     * Each call makes a new WSConnection from the builder's current field values, so build may be
     * called again after further with-calls.
     */
    fun build(): WSConnection {
        return WSConnection(this)
    }

    /**
     * run with the labelled this returns the builder, so calls chain, e.g.
     * ConnectionBuilder().withUrl(u).withAppId(a).withDeviceId(d).build().
     */
    fun withHostApp(hostApp: String) = run {
        this@ConnectionBuilder.hostApp = hostApp

        this@ConnectionBuilder
    }

    fun withAppId(appId: String) = run {
        this@ConnectionBuilder.appId = appId

        this@ConnectionBuilder
    }

    fun withUrl(url: String) = run {
        this@ConnectionBuilder.url = url

        this@ConnectionBuilder
    }

    fun withDeviceId(deviceId: String) = run {
        this@ConnectionBuilder.deviceId = deviceId

        this@ConnectionBuilder
    }

    fun withVersion(version: Int) = run {
        this@ConnectionBuilder.version = version

        this@ConnectionBuilder
    }

    fun withTimeout(timeout: Long) = run {
        this@ConnectionBuilder.timeout = timeout

        this@ConnectionBuilder
    }

    fun withEnabled(enabled: Boolean) = run {
        this@ConnectionBuilder.enabled = enabled

        this@ConnectionBuilder
    }

    fun withTransactionId(transactionId: String) = run {
        this@ConnectionBuilder.transactionId = transactionId

        this@ConnectionBuilder
    }
}
