/*
 * Maps which section is expanded to the four visibility flags of CloneWayVisibility. NONE and READ
 * differ only in the first two flags, and only MUSIC sets the fourth flag.
 */
package com.ralrotec.ivoice.fragment.dialog

internal fun toDialogConfig(section: CloneWayExpandedSection): CloneWayVisibility =
    when (section) {
        CloneWayExpandedSection.NONE ->
            CloneWayVisibility(
                true,
                false,
                true,
                false
            )
        CloneWayExpandedSection.READ ->
            CloneWayVisibility(
                false,
                true,
                true,
                false
            )
        CloneWayExpandedSection.MUSIC ->
            CloneWayVisibility(
                true,
                false,
                false,
                true
            )
    }
