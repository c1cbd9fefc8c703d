/*
 * Creates a temp file from content and returns its path, and a thrown error or null result becomes
 * an empty string.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.FilePickerUtils

private suspend fun writeTxtTempFile(fileName: String, content: String): String {
    BlockTracer2.enter(2828)
    val tempPath = runCatching {
        FilePickerUtils.createTempFile(fileName, content)
    }.getOrNull() ?: ""
    BlockTracer2.exit(2828)
    return tempPath
}
