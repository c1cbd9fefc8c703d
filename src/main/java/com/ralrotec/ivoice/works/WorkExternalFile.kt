package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkItem

/**
 * A subtitle-effect work is made outside the app's own synthesis: it is not re-created, not
 * downloaded on its own and not played in the app's player; its file is handed to the system.
 */
fun isExternalWork(item: WorkItem): Boolean = item.isSubtitleEffectWork

/** Only the app's own works read their downloaded file in the page (first frame, video ratio). */
fun canUseLocalFile(external: Boolean): Boolean = !external

/**
 * The detail page downloads a work of the app's own on its own when no file is on the device, no
 * download has run yet and a network is there.
 */
fun shouldStartDownload(
    external: Boolean,
    localFile: String?,
    downloadStatus: DownloadStatus?,
    networkAvailable: Boolean,
): Boolean = !external &&
    localFile.isNullOrEmpty() &&
    (downloadStatus == null || downloadStatus == DownloadStatus.NOT_DOWNLOADED) &&
    networkAvailable
