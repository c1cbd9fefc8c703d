/*
 * Holds one category's check result: a status string and a message that defaults to an empty
 * string.
 */
package com.ralrotec.ivoice.common.business.timbre

import androidx.annotation.Keep

@Keep
data class MaterialCheckSubResultData(
    var status: String,
    val message: String=""
){
    /**
     * Two instances are equal when both status and message match, the same properties the
     * generated hashCode covers.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaterialCheckSubResultData) return false

        if (status != other.status) return false
        if (message != other.message) return false

        return true
    }
}
