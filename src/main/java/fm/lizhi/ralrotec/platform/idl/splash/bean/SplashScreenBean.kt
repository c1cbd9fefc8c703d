/*
 * Carries one splash entry as a mutable Struct, with each property exposed to Java as a public
 * field.
 */
package fm.lizhi.ralrotec.platform.idl.splash.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * All nine constructor parameters are required and non-null.
 */
data class SplashScreenBean(
    @JvmField var splashId: Long,
    @JvmField var imageUrl: String,
    @JvmField var actionType: String,
    @JvmField var actionUrl: String,
    @JvmField var actionText: String,
    @JvmField var dailyLimitPerDevice: Int,
    @JvmField var effectiveAtMs: Long,
    @JvmField var expiresAtMs: Long,
    @JvmField var name: String
): Struct
