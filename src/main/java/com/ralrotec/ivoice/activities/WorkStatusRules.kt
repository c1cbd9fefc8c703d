/*
 * A work counts as successful only with SUCCESS status and a non-blank audio URL.
 */
package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.viewmodel.WorkStatus

fun isSuccessful(status: WorkStatus, audioUrl: String?): Boolean {
    return status == WorkStatus.SUCCESS && !audioUrl.isNullOrBlank()
}
