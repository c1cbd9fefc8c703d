package upload

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.upload.common.UploadManager
import com.zentezo.component.quasafen.upload.model.UploadConfig

/**
 * Makes the uploader of one QuasaFen instance: its config takes the instance's app id and host app.
 */
object UploadFactory {

    fun create(instance: QuasaFenInstance, config: UploadConfig): UploadController {
        config.appId = instance.identity.appId
        config.hostAPP = instance.identity.hostApp
        return UploadController(UploadManager(config))
    }
}
