package com.ralrotec.ivoice.utils

import android.view.View

/**
 * A click listener that lets no second click through within [intervalMills], so a double tap on
 * a dialog's button runs its action once.
 */
fun View.setSafeListener(intervalMills: Long = 600L, onClick: (View) -> Unit) =
    setDebouncedClickListener(intervalMills, onClick)
