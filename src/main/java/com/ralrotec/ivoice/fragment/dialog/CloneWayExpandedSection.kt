package com.ralrotec.ivoice.fragment.dialog

/**
 * Which group of the clone-way dialog is opened in place: none, the reading ways or the cover-song
 * ways. value is the index the dialog takes in its arguments and hands to its section listener.
 */
enum class CloneWayExpandedSection(val value: Int) {
    NONE(0),
    READ(1),
    MUSIC(2)
}
