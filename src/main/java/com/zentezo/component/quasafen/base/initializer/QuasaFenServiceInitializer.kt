/*
 * Content provider used only as a startup hook. When the system creates it, it logs the process
 * name, runs the base init with its context and, through execute, registers this class's name with
 * the ProcessRegistry for that context. Its data methods hold no data: query and insert return
 * null, and delete and update report zero rows.
 */
package com.zentezo.component.quasafen.base.initializer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.quasafen.base.execute
import com.zentezo.component.quasafen.base.init
import quasafen.report.QuasaFenLogger
import registry.ProcessRegistry

class QuasaFenServiceInitializer : ContentProvider() {
    override fun onCreate(): Boolean {
        QuasaFenLogger.logInfo(
            moduleId = TAG,
            message = "QuasaFenServiceInitializer called, processName: ${ProcessUtils.getProcessName(context)}"
        )
        // When context is null, both init and registration are skipped, yet onCreate still reports
        // success.
        context?.let {
            init(it)
            execute {
                ProcessRegistry.of(it).register(javaClass.name)
            }
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String {
        // Returns the fixed string COMPONENT for every uri.
        return "COMPONENT"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Implement this to support insert operations
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Implement this to support delete operations
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Implement this to support update operations
        return 0
    }

    companion object {
        private const val TAG = "QuasaFenServiceInitializer"
    }
}
