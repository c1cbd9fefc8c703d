/*
 * Gives a new read file on each call; the re-creation navigator uses it when a work has no text.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel

/**
 * 朗读页的文本来源：没有导入文件或编辑结果时，给一份空白的文本。
 */
object SelectionHolder {
    fun newReadFile(): ReadFileModel = ReadFileModel.createFromSrcContentPath("")
}
