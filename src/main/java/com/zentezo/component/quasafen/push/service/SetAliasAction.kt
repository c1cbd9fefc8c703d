/*
 * Sets the alias list on a connection and reports the outcome, with the connection token, through
 * the given callback. Success reports available; failure reports invalid with the derived error
 * code and message.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.PushException
import com.zentezo.component.quasafen.push.impl.WSConnection
import com.zentezo.component.quasafen.push.model.AliasResult
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.push.impl.token

internal suspend fun setAliasAndNotify(
    connection: WSConnection,
    alias: List<String>,
    callBackAliasStatus: (AliasResult, String) -> Unit
) {
    // Both outcomes are logged at info level, and the callback runs exactly once either way.
    connection.setAlias(alias)
        .onSuccess {
            QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "setAlias() success:alias=$alias")
            callBackAliasStatus(AliasResult.available(), connection.token)
        }.onFailure {
            QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "setAlias() fail:alias=$alias")
            callBackAliasStatus(
                AliasResult.invalid(
                    PushException.toErrorCode(it),
                    it.message
                ), connection.token
            )
        }
}
