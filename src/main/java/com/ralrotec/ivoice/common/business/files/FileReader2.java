/*
 * Suspend-style file reading: readFile takes a ReadFileModel plus a Kotlin Continuation for
 * resumption.
 */
package com.ralrotec.ivoice.common.business.files;

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel;

import kotlin.coroutines.Continuation;

/**
 * 文件读取器
 */
public interface FileReader2 {

    Object readFile(ReadFileModel readFileModel, Continuation continuation);
}
