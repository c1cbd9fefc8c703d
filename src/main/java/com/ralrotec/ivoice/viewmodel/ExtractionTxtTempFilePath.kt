package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.utils.FilePickerUtils

/**
 * 将文本内容写入临时文件并返回文件路径，失败时返回空串。
 */
internal fun resolveTempFilePath(
    fileName: String,
    content: String,
): String = runCatching { FilePickerUtils.writeTempTextFile(fileName, content) }.getOrNull().orEmpty()
