/*
 * Holds one splash entry on the client as a Serializable data class. fromBean builds it from the
 * network bean, copying each field straight across except the action type.
 */
package com.ralrotec.ivoice.common.models.splash

import fm.lizhi.ralrotec.platform.idl.splash.bean.SplashScreenBean
import java.io.Serializable

/**
 * Client-side splash model.
 */
data class SplashScreenItem(
    val splashId: Long,
    val name: String?,
    val imageUrl: String,
    val actionType: SplashActionType,
    val actionUrl: String,
    val actionText: String,
    val dailyLimitPerDevice: Int,
    val effectiveAtMs: Long,
    val expiresAtMs: Long,
) : Serializable {

    companion object {
        fun fromBean(data: SplashScreenBean): SplashScreenItem {
            return SplashScreenItem(
                splashId = data.splashId,
                name = data.name,
                imageUrl = data.imageUrl,
                actionType = SplashActionType.fromValue(data.actionType) ?: SplashActionType.NONE,
                actionUrl = data.actionUrl,
                actionText = data.actionText,
                dailyLimitPerDevice = data.dailyLimitPerDevice,
                effectiveAtMs = data.effectiveAtMs,
                expiresAtMs = data.expiresAtMs,
            )
        }
    }
}
