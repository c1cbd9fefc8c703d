/*
 * Invoking it looks up the alias observer stored for its appId and reports a cleared alias with
 * code 0; nothing happens if none is registered.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.model.AliasResult

/**
 * alias 清除后通知该 appId 的 alias observer
 */
internal class AliasClearedCallback(
    private val appId: String
) : () -> Unit {
    override fun invoke() {
        PushServiceHandlerImpl.aliasObserversOf(PushServiceHandlerImpl)[appId]?.callbackAliasStatus(appId, AliasResult.create(0, "alias is clear"))
    }
}
