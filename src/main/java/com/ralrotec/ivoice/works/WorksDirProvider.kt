/*
 * Resolves the works folder inside the app's private files directory, creating it and any missing
 * parents when absent.
 */
package com.ralrotec.ivoice.works

import density.DensityUtils
import java.io.File

/**
 * 作品存储目录
 */
internal object WorksDirProvider : () -> File {
    override fun invoke(): File {
        val file = File(DensityUtils.getAppContext().filesDir, "works")

        if (!file.exists()) {
            file.mkdirs()
        }

        return file
    }
}
