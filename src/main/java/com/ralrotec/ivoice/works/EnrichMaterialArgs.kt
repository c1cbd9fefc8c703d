/*
 * Rebuilds Drasavo material arguments for a work item from its current local media file, using the
 * restorer's audio or video path by resolved media type.
 */
package com.ralrotec.ivoice.works

import android.content.Context
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.works.WorkDrasavoLocalMaterialRestorer.RestoredMediaType
import com.ralrotec.ivoice.works.drasavo.DrasavoMaterialArgs

internal suspend fun enrichMaterialArgs(
    workItem: WorkItem,
    materialArgs: DrasavoMaterialArgs,
    context: Context
): DrasavoMaterialArgs? {
    val mediaFile = WorkDrasavoLocalMaterialRestorer.resolveCurrentMediaFile(workItem)
        ?: return null
    // Returns null without restoring when no media file or media type resolves; audio receives a
    // copy with exportWorkType set to 1.
    return when (WorkDrasavoLocalMaterialRestorer.resolveRestoredMediaType(workItem, materialArgs) ?: return null) {
        RestoredMediaType.AUDIO -> WorkDrasavoLocalMaterialRestorer.restoreAudio(
            context = context,
            item = workItem,
            mediaFile = mediaFile,
            materialArgs = materialArgs.copy(exportWorkType = 1)
        )

        RestoredMediaType.VIDEO -> WorkDrasavoLocalMaterialRestorer.restoreVideo(workItem, mediaFile, materialArgs)
    }
}
