/*
 * Parsed APM settings; metrics is null when the JSON lacks a metrics object.
 */
package anr.config

data class ApmConfig(
    val metrics: Metrics?
)
