/*
 * Performance settings; the parser reads a missing interval as 0.
 */
package anr.config

data class PerformanceConfig(
    val enable: Boolean,
    val interval: Int
)
