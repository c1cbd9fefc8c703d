/*
 * Event that holds a success flag and the name of the file a download result concerns.
 */
package com.ralrotec.ivoice.common.business.event

class FileDownloadEvent(
    val isSuccessful: Boolean,
    val fileName: String
)
