package upload

/**
 * The upload client that QuasaFenUploadClientFactory hands out: the app's uploader, UploadController.
 */
typealias UploadClient = UploadController
