/*
 * Reads the picked file's content as a string, and any exception from reading or conversion gives
 * an empty string instead.
 */
package com.ralrotec.ivoice.viewmodel

import android.net.Uri
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.FilePickerUtils

private suspend fun readTxtContent(fileUri: Uri): String {
    BlockTracer2.enter(2824)
    val result = runCatching {
        FilePickerUtils.readFileContent(fileUri).toString()
    }.getOrDefault("")
    BlockTracer2.exit(2824)
    return result
}
