/*
 * Holds one splash screen item with a duration in seconds, and implements Serializable.
 */
package com.ralrotec.ivoice.splash

import com.ralrotec.ivoice.common.models.splash.SplashScreenItem
import java.io.Serializable

data class SplashAdShowData(
    val item: SplashScreenItem,
    val durationSeconds: Int
) : Serializable
