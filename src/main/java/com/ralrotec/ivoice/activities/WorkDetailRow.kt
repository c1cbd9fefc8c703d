/*
 * Models the rows of a work's detail page as a sealed hierarchy. Each row carries a label string
 * resource, an icon drawable, an opacity and an optional tap action. Action rows take their label
 * and icon from a WorkActionPresentation.
 */
package com.ralrotec.ivoice.activities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.works.WorkActionPresentation

sealed class WorkDetailRow(
    @StringRes val spanStart: Int,
    @DrawableRes val spanEnd: Int,
    val progress: Float,
    val onSelect: (() -> Unit)?,
) {
    /** The detail page's names: label, icon, opacity and the tap action (none when disabled). */
    val labelRes: Int get() = spanStart

    val iconRes: Int get() = spanEnd

    val alpha: Float get() = progress

    val onClick: (() -> Unit)? get() = onSelect

    class BasicRow(
        spanStart: Int,
        spanEnd: Int,
        progress: Float,
        onSelect: (() -> Unit)?,
    ) : WorkDetailRow(spanStart, spanEnd, progress, onSelect)

    /**
     * Keeps the WorkAction itself, while the presentation is not stored; only its label and icon
     * are copied into the row.
     */
    class ActionRow(
        val action: WorkAction,
        presentation: WorkActionPresentation,
        progress: Float,
        onSelect: (() -> Unit)?,
    ) : WorkDetailRow(
        spanStart = presentation.labelRes,
        spanEnd = presentation.iconRes,
        progress = progress,
        onSelect = onSelect,
    )
}
