package com.ralrotec.ivoice.utils

import android.view.View

/** True when [view] was clicked again within FastClickGuard's interval. */
fun isFastClick(view: View): Boolean = FastClickGuard.isFastClick(view)

/** The receiver form of [isFastClick]. */
@JvmName("isFastClickView")
fun View.isFastClick(): Boolean = FastClickGuard.isFastClick(this)

/** A click listener that drops a second click within the debounce interval. */
fun View.safeClick(onClick: (View) -> Unit) = setDebouncedClickListener(onClick = onClick)
