/*
 * Returns the app's "works" folder under internal filesDir, creating it when it is missing.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.utils.getAppContext
import java.io.File

internal object WorksDirInitializer : () -> File {
    override fun invoke(): File = createWorksDir()

    fun createWorksDir(): File {
        val file = File(getAppContext().filesDir, "works")
        if (!file.exists()) file.mkdirs()
        return file
    }
}
