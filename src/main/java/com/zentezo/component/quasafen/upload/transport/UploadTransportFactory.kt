package com.zentezo.component.quasafen.upload.transport

abstract class UploadTransportFactory {

    companion object {
        /**
         * Always returns the same QuasaFenHttpTransport object, so every caller shares one transport.
         */
        fun getTransport(): Transporter {
            return QuasaFenHttpTransport
        }
    }
}
