/*
 * Passes a deleted timbre's id to the pending delete callback, or does nothing when no callback is
 * set.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

fun CommonTimbreDataManagerViewModel.notifyTimbreDeleted(timbreId: Long) {
    pendingDeleteCallback?.invoke(timbreId)
}
