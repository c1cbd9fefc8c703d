/*
 * Block-ANR settings; the parser defaults threshold to 5000 when it is absent.
 */
package anr.config

data class BlockAnrConfig(
    val enable: Boolean,
    val threshold: Int
)
