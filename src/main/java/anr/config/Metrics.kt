/*
 * Per-metric sections; a null entry means that metric is disabled or absent.
 */
package anr.config

data class Metrics(
    val frame: FrameConfig?,
    val startUp: StartUpConfig?,
    val pageLoad: PageLoadConfig?,
    val block: Block?,
    val performance: PerformanceConfig?
)
