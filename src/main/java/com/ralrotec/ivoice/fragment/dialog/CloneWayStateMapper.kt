package com.ralrotec.ivoice.fragment.dialog

/**
 * The when is exhaustive, so a new section value will not compile until it gets its own row here.
 */
internal fun toDialogConfig(section: CloneWayExpandedSection): CloneWayVisibility =
    when (section) {
        CloneWayExpandedSection.NONE ->
            CloneWayVisibility(
                topSelectionVisible = true,
                mobileSpaceVisible = false,
                menuVisible = true,
                audioGuideVisible = false
            )
        // READ swaps the top selection for the mobile space and keeps the menu.
        CloneWayExpandedSection.READ ->
            CloneWayVisibility(
                topSelectionVisible = false,
                mobileSpaceVisible = true,
                menuVisible = true,
                audioGuideVisible = false
            )
        // MUSIC hides the menu to show the audio guide.
        CloneWayExpandedSection.MUSIC ->
            CloneWayVisibility(
                topSelectionVisible = true,
                mobileSpaceVisible = false,
                menuVisible = false,
                audioGuideVisible = true
            )
    }
