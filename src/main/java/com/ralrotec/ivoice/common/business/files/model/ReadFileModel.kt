/*
 * Holds one imported file's metadata, its extraction and upload status, and the paths to its
 * source text and its last edited text. The text getters read whichever of those paths applies
 * from disk. Three flags decide whether the cursor position and the "source edited" state should
 * be saved, and each one is forced to false while edited content exists. The companion factories
 * build placeholder models that carry only a content path. Equality and hashing cover the
 * constructor fields only, so the flags declared in the body never affect them.
 */
package com.ralrotec.ivoice.common.business.files.model

import com.ralrotec.ivoice.utils.FilePickerUtils
import java.io.File
import java.io.Serializable

data class ReadFileModel(
    val fileHash: String,
    val fileName: String,
    val fileType: String,
    val fileUri: String,
    val fileSize: Long,
    val importTime: Long,
    val extractionTaskId: Long = 0,
    var extractionStatus: Int = 0,
    var simpleContent: String = "",
    var estimatedWaitingTime: String = "",

    /** 原始内容路径 */
    var srcContentPath: String = "",

    /** 最后一次光标位置 */
    var srcContentCursor: Int = 0,

    /** 最后一次编辑时文件路径 */
    var lastContentPath: String = "",

    /**
     * 最后一次编辑时间
     */
    var lastEditTime: Long = 0,

    /**
     * 提取失败原因
     */
    var failReason: String = "",

    /**
     * 上传任务id
     */
    val uploadTaskId: String = "",

    /**
     * 上传任务状态
     */
    var uploadStatus: Int = 0,

    /**
     * 上传路径
     */
    var uploadPath: String = "",

) : Serializable {
    companion object {
        /**
         * Produces a placeholder with hash "-1" and an empty fileType. Because fileType is empty,
         * isHasLastContent() is false and isNeedSaveIsEditedSrcContent starts false. As a result,
         * isEditedSrcContent can never be set to true on such a model.
         */
        fun createFromSrcContentPath(srcContentPath: String): ReadFileModel {
            return ReadFileModel(
                fileHash = "-1",
                fileName = "",
                fileType = "",
                fileUri = "",
                fileSize = 0,
                importTime = 0,
                srcContentPath = srcContentPath
            )
        }

        /**
         * Shorter alias that simply delegates to createFromSrcContentPath.
         */
        fun fromPath(srcContentPath: String): ReadFileModel = createFromSrcContentPath(srcContentPath)

        /**
         * Works like createFromSrcContentPath but keeps the caller's hash, so the model can still
         * be matched to a real file.
         */
        fun createFromFileHashAndSrcContentPath(fileHash: String, srcContentPath: String): ReadFileModel {
            return ReadFileModel(
                fileHash = fileHash,
                fileName = "",
                fileType = "",
                fileUri = "",
                fileSize = 0,
                importTime = 0,
                srcContentPath = srcContentPath
            )
        }
    }

    fun getContentText(): StringBuilder {
        // Prefers the edited file and falls back to the source file only when lastContentPath is
        // empty. An empty chosen path, an exception thrown by readFileContent, or a null result
        // each yield an empty StringBuilder.
        return (if (lastContentPath.isEmpty()) srcContentPath else lastContentPath).run {
            if (isEmpty()) StringBuilder()
            else runCatching { FilePickerUtils.readFileContent(File(this)) }.getOrNull() ?: StringBuilder()
        }
    }

    /**
     * Always reads the original text, ignoring any edits, with the same empty-result fallbacks as
     * getContentText.
     */
    fun getSrcContentText(): StringBuilder {
        return srcContentPath.run {
            if (isEmpty()) StringBuilder()
            else runCatching { FilePickerUtils.readFileContent(File(this)) }.getOrNull() ?: StringBuilder()
        }
    }

    /**
     * Both values must be non-empty. For example, a model with lastContentPath "a.txt" but an
     * empty fileType still counts as having no edited content.
     */
    fun isHasLastContent() = lastContentPath.isNotEmpty() && fileType.isNotEmpty()

    /** 是否需要保存光标位置，当存在编辑内容时，不需要保存 */
    var isNeedSaveSrcContentCursorIndex: Boolean = !(isHasLastContent())
        set(value) {
            // The assigned value is ANDed with the absence of edited content. Setting true while
            // edited content exists therefore stores false.
            field = !isHasLastContent() && value
        }
    var isEditedSrcContent: Boolean = false
        set(value) {
            // The result depends on the current value of isNeedSaveIsEditedSrcContent. Set that
            // flag first, because a true assigned here while it is false is stored as false.
            field = value && isNeedSaveIsEditedSrcContent
        }

    /** 是否需要保存原件是否已编辑，当存在编辑内容或fileType为空时，不需要保存 */
    var isNeedSaveIsEditedSrcContent: Boolean = !(isHasLastContent()) && fileType.isNotEmpty()
        set(value) {
            // Applies the same gating as its initializer. A true is kept only when there is no
            // edited content and fileType is non-empty.
            field = !isHasLastContent() && value && fileType.isNotEmpty()
        }

    /** The names the text editor gives to the members above. */
    @get:JvmName("contentTextOf")
    val contentText: StringBuilder get() = getContentText()

    /**
     * Recomputed on every access, so each read goes back to disk.
     */
    @get:JvmName("srcContentTextOf")
    val srcContentText: StringBuilder get() = getSrcContentText()

    /**
     * Reads the property, so the value returned already reflects the setter's gating.
     */
    @JvmName("needSaveSrcContentCursorIndex")
    fun isNeedSaveSrcContentCursorIndex(): Boolean = isNeedSaveSrcContentCursorIndex

    /**
     * Writes through the property setter, so the edited-content check still applies. Sharing the
     * JVM name with the getter works because the two signatures differ in their parameters.
     */
    @JvmName("needSaveSrcContentCursorIndex")
    fun setNeedSaveSrcContentCursorIndex(value: Boolean) {
        isNeedSaveSrcContentCursorIndex = value
    }

    @JvmName("needSaveIsEditedSrcContent")
    fun setNeedSaveIsEditedSrcContent(value: Boolean) {
        // Goes through the gated setter; the value does not reach the backing field directly.
        isNeedSaveIsEditedSrcContent = value
    }

    /**
     * Compares every constructor field in declaration order. The body-declared flags are excluded,
     * so two models that differ only in those flags are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadFileModel) return false

        if (fileHash != other.fileHash) return false
        if (fileName != other.fileName) return false
        if (fileType != other.fileType) return false
        if (fileUri != other.fileUri) return false
        if (fileSize != other.fileSize) return false
        if (importTime != other.importTime) return false
        if (extractionTaskId != other.extractionTaskId) return false
        if (extractionStatus != other.extractionStatus) return false
        if (simpleContent != other.simpleContent) return false
        if (estimatedWaitingTime != other.estimatedWaitingTime) return false
        if (srcContentPath != other.srcContentPath) return false
        if (srcContentCursor != other.srcContentCursor) return false
        if (lastContentPath != other.lastContentPath) return false
        if (lastEditTime != other.lastEditTime) return false
        if (failReason != other.failReason) return false
        if (uploadTaskId != other.uploadTaskId) return false
        if (uploadStatus != other.uploadStatus) return false
        if (uploadPath != other.uploadPath) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, using the usual 31 multiplier, which keeps
     * hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = fileHash.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + fileUri.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + importTime.hashCode()
        result = 31 * result + extractionTaskId.hashCode()
        result = 31 * result + extractionStatus.hashCode()
        result = 31 * result + simpleContent.hashCode()
        result = 31 * result + estimatedWaitingTime.hashCode()
        result = 31 * result + srcContentPath.hashCode()
        result = 31 * result + srcContentCursor.hashCode()
        result = 31 * result + lastContentPath.hashCode()
        result = 31 * result + lastEditTime.hashCode()
        result = 31 * result + failReason.hashCode()
        result = 31 * result + uploadTaskId.hashCode()
        result = 31 * result + uploadStatus.hashCode()
        result = 31 * result + uploadPath.hashCode()
        return result
    }
}
