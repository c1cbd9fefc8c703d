package com.zentezo.component.quasafen.push.observer

import com.zentezo.component.quasafen.push.model.AliasResult

/**
 * Hears the outcome of binding the push aliases.
 */
interface AliasObserver {
    fun onAliasReq(appId: String?, result: AliasResult)
}
