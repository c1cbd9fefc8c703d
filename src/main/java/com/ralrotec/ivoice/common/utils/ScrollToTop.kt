package com.ralrotec.ivoice.common.utils

/** A page that can bring its list back to the top, such as when its tab is tapped again. */
interface ScrollToTop {
    fun scrollToTop(visible: Boolean)
}
