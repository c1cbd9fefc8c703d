package com.ralrotec.ivoice.activities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.works.WorkActionPresentation

/**
 * Per the annotations, spanStart holds a string resource and spanEnd a drawable resource.
 */
sealed class WorkDetailRow(
    @StringRes val spanStart: Int,
    @DrawableRes val spanEnd: Int,
    val progress: Float,
    val onSelect: () -> Unit,
) {
    class BasicRow(
        spanStart: Int,
        spanEnd: Int,
        progress: Float,
        onSelect: () -> Unit,
    ) : WorkDetailRow(spanStart, spanEnd, progress, onSelect)

    /**
     * Label and icon come from the presentation, while the action itself stays on the row.
     */
    class ActionRow(
        val action: WorkAction,
        presentation: WorkActionPresentation,
        progress: Float,
        onSelect: () -> Unit,
    ) : WorkDetailRow(
        spanStart = presentation.labelRes,
        spanEnd = presentation.iconRes,
        progress = progress,
        onSelect = onSelect,
    )
}
