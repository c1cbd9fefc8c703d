/*
 * Holds one pickable option, whose value defaults to its label.
 */
package com.ralrotec.ivoice.user.views.profile

data class ProfileOption(
    val label: String,
    val value: String = label
)
