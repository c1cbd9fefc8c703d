package com.ralrotec.ivoice.splash

/**
 * Remembers a dismiss that could not run while the fragment manager's state was saved, so that
 * the dialog closes once it resumes. A failed dismiss is remembered the same way.
 */
class DialogDismissGuard {

    private var pendingDismiss = false

    fun canDismissNow(stateSaved: Boolean): Boolean {
        if (stateSaved) {
            pendingDismiss = true
            return false
        }
        return true
    }

    fun shouldDismissOnResume(stateSaved: Boolean): Boolean = pendingDismiss && !stateSaved

    fun onDismissSucceeded() {
        pendingDismiss = false
    }

    fun onDismissFailed() {
        pendingDismiss = true
    }
}
