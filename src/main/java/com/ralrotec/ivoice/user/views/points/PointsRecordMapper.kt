/*
 * Converts server beans into UI models for the points screens. Balance info is copied field for
 * field, while each record gains combined time text and a signed amount string. formatSignedPoints
 * takes the sign from the income flag, not from the number itself.
 */
package com.ralrotec.ivoice.user.views.points

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import character.PointsBalanceInfo
import fm.lizhi.ralrotec.vip.idl.points.bean.PointsRecordBean
import kotlin.math.abs

fun PointsBalanceInfo.toListItem(): PointsBalanceUiModel {
    BlockTracer2.enter(14710)
    return PointsBalanceUiModel(
        totalPoints = totalPoints,
        memberPoints = memberPoints,
        paidPoints = paidPoints,
        freePoints = freePoints,
        memberExpireTime = memberExpireTime
    ).apply {
        BlockTracer2.exit(14710)
    }
}

fun PointsRecordBean.toUiModel(): PointsRecordUiModel {
    BlockTracer2.enter(14709)
    // A changeType of 1 marks income; any other value is treated as expense.
    val income = changeType == 1
    // Creation time, followed by the validity text when it is present and not blank
    val timeText = buildString {
        append(createTimeText)
        validityText
            ?.takeIf { it.isNotBlank() }
            ?.let {
                // The separator is added only when createTimeText put something in the builder, so
                // an empty creation time with validity "30 days" yields just "30 days".
                if (isNotEmpty()) {
                    append("  ")
                }
                append(it)
            }
    }
    return PointsRecordUiModel(
        id = id,
        title = operationName,
        time = timeText,
        amount = formatSignedPoints(changePoints, income),
        isIncome = income
    ).apply {
        BlockTracer2.exit(14709)
    }
}

/**
 * The sign comes from isIncome and the digits from abs, so (-50, true) gives "+50" and (50, false)
 * gives "-50".
 */
fun formatSignedPoints(points: Int, isIncome: Boolean): String {
    BlockTracer2.enter(14711)
    val prefix = if (isIncome) "+" else "-"
    val s = prefix + abs(points).toString()
    BlockTracer2.exit(14711)
    return s
}
