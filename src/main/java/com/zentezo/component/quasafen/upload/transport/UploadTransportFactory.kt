package com.zentezo.component.quasafen.upload.transport

abstract class UploadTransportFactory {

    companion object {
        /**
         * Always returns the same QuasaFenHttpTransport object, so every caller shares one transport.
         */
        fun get(): Transporter = getTransport()

        fun getTransport(): Transporter {
            return QuasaFenHttpTransport
        }
    }
}
