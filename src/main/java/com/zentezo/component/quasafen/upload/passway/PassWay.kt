package com.zentezo.component.quasafen.upload.passway

/**
 * The upload policy's name for a pass way: the callback interface that UploadObject and UploadMultiPart implement.
 */
typealias PassWay = PassWayCallback
