/*
 * Pairs an integer partName with an ETag string; neither may be null.
 */
package com.zentezo.component.quasafen.upload.model

data class PartInfo(
    var partName: Int,
    var ETag: String
)
