/*
 * Pairs a source name with a target name; both are nullable.
 */
package com.zentezo.component.quasafen.upload.model

data class FileNames(
    var source: String? = null,
    var target: String? = null
)
