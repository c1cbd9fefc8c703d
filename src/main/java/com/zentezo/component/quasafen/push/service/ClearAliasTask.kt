/*
 * Suspending task that asks the connection to clear its alias, then reports the outcome, with
 * appId and the connection token, to the optional callback.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.WSConnection
import com.zentezo.component.quasafen.push.aidl.ICallback
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.push.impl.token

internal suspend fun clearAliasTask(
    connection: WSConnection,
    callback: ICallback?,
    appId: String,
    callbackAliasStatus: () -> Unit
) {
    // The alias status callback runs after both success and failure, so observers hear about every
    // attempt whatever the result.
    connection.awaitClearAlias().onSuccess {
        QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "clearAlias() success")
        callback?.let { callbackSuccess(it, appId, connection.token) }
        callbackAliasStatus()
    }.onFailure { error ->
        QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "clearAlias() fail")
        callback?.let { callbackFail(it, appId, connection.token, error) }
        callbackAliasStatus()
    }
}
