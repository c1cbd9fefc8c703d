/*
 * Serializable price level with its display name and icon, defaulting empty.
 */
package com.ralrotec.ivoice.common.models

import java.io.Serializable

data class TimbrePriceLevelBean constructor(
    val level: Int = 0,
    val levelName: String = "",
    val levelIcon: String = ""
) : Serializable
