/*
 * Used as a no-argument function that returns an UploadClient, so callers can invoke the factory
 * like a lambda. invoke delegates to createUploadClient and brackets it with tracer enter and exit
 * calls.
 */
package com.zentezo.quasafen.upload

import com.zentezo.component.quasafen.upload.model.UploadConfig
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import upload.UploadClient

class QuasaFenUploadClientFactory(private val romeUpload: RomeUpload) : () -> UploadClient {

    override fun invoke(): UploadClient {
        BlockTracer2.enter(12290)
        val client = createUploadClient()
        BlockTracer2.exit(12290)
        return client
    }

    private fun createUploadClient(): UploadClient {
        BlockTracer2.enter(12289)
        UploadConfig.Builder()
        throw NullPointerException()
    }

}
