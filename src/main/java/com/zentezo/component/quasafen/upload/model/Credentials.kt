/*
 * Holds four optional credential strings, each null until set.
 */
package com.zentezo.component.quasafen.upload.model

data class Credentials(
    var accessKeyId: String? = null,
    var secretAccessKey: String? = null,
    var sessionToken: String? = null,
    var expiration: String? = null
)
