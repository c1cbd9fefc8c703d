/*
 * Bundles optional Credentials, bucket, region, fileSystem and host with a FileNames list,
 * initially empty.
 */
package com.zentezo.component.quasafen.upload.model

data class SessionVoucher(
    var credentials: Credentials? = null,
    var bucket: String? = null,
    var region: String? = null,
    var fileSystem: String? = null,
    var host: String? = null,
    var fileNames: MutableList<FileNames> = mutableListOf()
)
