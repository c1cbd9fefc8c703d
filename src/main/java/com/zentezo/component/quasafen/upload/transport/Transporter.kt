/*
 * Upload request contract: execute suspends until an UploadResponse while feeding
 * progressListener, and cancel stops the given request.
 */
package com.zentezo.component.quasafen.upload.transport

import com.zentezo.component.quasafen.upload.model.UploadResponse

interface Transporter {
    /**
     * Executes a [IRequest].
     */
    suspend fun execute(req: IRequest, progressListener: ProgressListener): UploadResponse

    /**
     * Cancels a request.
     */
    fun cancel(req: IRequest)
}
