/*
 * Immutable pairing of a UaidConfig with an enableFeatureV2 flag.
 */
package app.uaid

import uaidcore.UaidConfig

data class ZaidConfig(
    val uaidConfig: UaidConfig,
    val enableFeatureV2: Boolean
)
