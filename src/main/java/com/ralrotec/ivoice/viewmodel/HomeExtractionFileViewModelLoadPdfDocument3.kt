/*
 * Opens a PDF from a content URI or a file path, gathers its metadata and page count into a
 * PdfFileInfo, and returns it as JSON; any failure to open or read it gives an empty string.
 */
package com.ralrotec.ivoice.viewmodel

import android.content.ContentResolver
import android.net.Uri
import app.common.AppContextHolder
import com.google.gson.Gson
import pdfdoc.PdfDocument
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@Suppress(
    "UnusedImport",
    "UNUSED_PARAMETER",
    "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNUSED_VALUE",
    "IFEQ_CAN_BE_REPLACED_BY_WHEN",
)
private suspend fun loadPdfDocument3Body(fileUri: String): String {
	    val uri = Uri.parse(fileUri)
    val context = AppContextHolder.getAppContext()
    val info = runCatching {
        // Content URIs go through the content resolver; any other string is passed straight to
        // File as a path.
        val document = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.openInputStream(uri)?.use {
                PdfDocument.fromStream(it)
            }
        } else {
            PdfDocument.fromFile(File(fileUri))
        } ?: return@runCatching null
        document.use { pdf ->
            val metadata = pdf.documentInformation()
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            PdfFileInfo(
                author = metadata.author(),
                title = metadata.title(),
                pages = pdf.numberOfPages(),
                extra = metadata.extra(),
                keywords = metadata.keywords(),
                creationTime = metadata.creationDate()?.let { formatter.format(it.time) },
                modifiedTime = metadata.modificationDate()?.let { formatter.format(it.time) }
            )
        }
    }.getOrNull()
    return info?.let { Gson().toJson(it) } ?: ""
	}
