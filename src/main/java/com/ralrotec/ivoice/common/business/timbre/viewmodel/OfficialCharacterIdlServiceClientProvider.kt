/*
 * Exposes an official-character IDL client factory as a no-argument function object; the object
 * itself is single, but each invoke builds a fresh client and returns it after
 * IdlRequestConfig.applyConfig.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlServiceClient

/**
 * 官方角色 IDL 服务客户端提供者（单例）
 * - 返回已通过 `applyConfig` 配置过基础参数的客户端实例
 */
private object OfficialCharacterIdlServiceClientProvider : () ->
OfficialCharacterIdlServiceClient {
    override fun invoke(): OfficialCharacterIdlServiceClient {
        // Reflection needs an accessible no-arg constructor; any failure, including one the
        // constructor throws, propagates to the caller.
        return IdlRequestConfig.applyConfig(OfficialCharacterIdlServiceClient::class.java.newInstance())
    }
}
