/*
 * Frame settings; the parser's defaults, in order, are 10000, 50, 160, 400 and 700.
 */
package anr.config

data class FrameConfig(
    val collectTime: Int,
    val normalThreshold: Int,
    val badThreshold: Int,
    val terribleThreshold: Int,
    val frozenThreshold: Int
)
