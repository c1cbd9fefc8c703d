package com.ralrotec.ivoice.common.business.files

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import org.koin.core.context.GlobalContext

object CommonFilesModelAppLike : FileManager {

    // Implementation registered in Koin, or null if it cannot be resolved
    val filesModelAppLike: FileManager? by lazy {
        // Resolution failures yield null, and lazy keeps it for the object's lifetime.
        try {
            GlobalContext.get().get<FileManager>()
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun processReadFile(model: ReadFileModel) {
        // With no FileManager resolved, the model is dropped without processing.
        filesModelAppLike?.processReadFile(model)
    }
}
