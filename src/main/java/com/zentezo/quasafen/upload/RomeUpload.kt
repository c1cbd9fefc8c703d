package com.zentezo.quasafen.upload

/**
 * The upload module that QuasaFenUploadClientFactory is made for; the factory reads nothing from it.
 */
class RomeUpload
