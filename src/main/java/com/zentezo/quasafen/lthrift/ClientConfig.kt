/*
 * Holds the settings a client call reads, filled in through a fluent Builder whose with-methods
 * each return the same Builder so calls can be chained before build(). The constructor copies each
 * Builder field once, so changing the Builder afterwards does not affect a ClientConfig already
 * built.
 */
package com.zentezo.quasafen.lthrift

import codec2.GsonCodec
import codec2.ObjectConverter
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptAlgoType
import com.zentezo.quasafen.lthrift.service.CallStrategy
import com.zentezo.quasafen.lthrift.service.Dispatcher
import com.zentezo.quasafen.lthrift.service.Serializer
import com.zentezo.quasafen.lthrift.transport.HttpTransport
import com.zentezo.quasafen.lthrift.transport.TransportListener

class ClientConfig(builder: Builder) {
    /**
     * Each ClientConfig creates its own HttpTransport instance; the transport is not taken from
     * the Builder.
     */
    val transport: TransportListener = HttpTransport()
    var timeout = builder.timeout
        private set
    /**
     * This reads a lateinit Builder field, so build() throws UninitializedPropertyAccessException
     * unless withHeader was called first.
     */
    var header = builder.iHeader
    var converter = builder.converter
        private set
    var dispatcher = builder.dispatcher
    var protocol = builder.protocol
    var encryptType = builder.encryptType
        private set
    var appId = builder.appId
        private set
    /**
     * This stays null unless withInterceptor was given a non-null value.
     */
    var interceptor : Serializer? = builder.interceptor
        private set

    //构造器
    class Builder{
        // 超时时间
        var timeout = 60
        // 请求头参数
        lateinit var iHeader: CallStrategy
        // 返回值是否需要在主线程
        var dispatcher = Dispatcher.MAIN
            private set
        // 序列化处理器
        var converter: ObjectConverter = GsonCodec()
            private set
        // 加密类型
        var encryptType = EncryptAlgoType.NONE

        // 传输协议
        var protocol = TransferProtocol.NONE

        var appId: String? = null
            private set

        // 序列化拦截处理器
        var interceptor : Serializer? = null

        fun withEncryptType(encryptStatus: EncryptAlgoType): Builder {
            this.encryptType = encryptStatus
            return this
        }

        fun withHeader(iHeader: CallStrategy): Builder {
            this.iHeader = iHeader
            return this
        }

        fun withInterceptor(interceptor: Serializer?): Builder {
            this.interceptor = interceptor
            return this
        }

        fun withTimeout(timeout: Int): Builder {
            this.timeout = timeout
            return this
        }
        fun withProtocol(transferProtocol: TransferProtocol): Builder {
            this.protocol = transferProtocol
            return this
        }

        /**
         * Passes the Builder itself so the constructor can read every field; withHeader must
         * already have been called.
         */
        fun build(): ClientConfig {
            return ClientConfig(this)
        }
    }
}
