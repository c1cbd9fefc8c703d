/*
 * Immutable record of one activity switch, holding the step costs in milliseconds and, as
 * direction, the activity id or -1.
 */
package com.zentezo.component.tekiapm.tracer.page.activity.launch

data class ActivityCounterInfo(
    val time: Long,
    val title: String,
    val previousActivityName: String?,
    val currentActivityName: String?,
    val totalCost: Long,
    val pauseCost: Long,
    val launchCost: Long,
    val renderCost: Long,
    val otherCost: Long,
    val direction: Int
)
