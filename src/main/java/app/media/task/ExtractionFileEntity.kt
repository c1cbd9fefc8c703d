/*
 * Holds one imported file's record (identity, extraction progress, editing position and upload
 * state) and converts it to and from ReadFileModel through the companion's extension functions.
 * Five string fields are body properties seeded from constructor parameters, and their setters
 * only store the value between BlockTracer2 enter and exit calls with a fixed id. The status
 * checks read extractStatus and uploadStatus, and uploadStatus holds UploadStatus2 codes.
 * Equality, hashing and the text form are written by hand over all eighteen fields, with each
 * method bracketed by its own tracer id on every return path.
 */
package app.media.task

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel

/**
 * Most fields are mutable and every one of them feeds equals and hashCode, so changing any field
 * of an entity kept in a HashSet or used as a HashMap key leaves it filed under its old hash.
 */
class ExtractionFileEntity constructor(

    val fileHash: String,

    val fileName: String,
    val fileType: String,
    val fileUri: String,
    var fileSize: Long = 0,
    val importTime: Long,
    var extractTaskId: Long = 0,

    var extractStatus: Int = -1,
    simpleContent: String = "",
    var estimatedWaitingTime: String = "",
    srcTempContentPath: String = "",
    var srcTempContentCursor: Int = 0,
    var lastContentPath: String = "",
    var lastEditTime: Long = 0,
    failReason: String = "",

    uploadTaskId: String = "",

    /**
     * [UploadStatus2]
     */
    var uploadStatus: Int = UploadStatus2.NONE,

    uploadPath: String = "",
) {

    /** A file being imported, as the import view model makes it: its import time is now. */
    constructor(
        fileHash: String,
        fileName: String,
        fileType: String,
        fileUri: String,
        fileSize: Long,
        lastModifiedTime: Long,
        extractStatus: Int,
        uploadStatus: Int = UploadStatus2.NONE,
    ) : this(
        fileHash = fileHash,
        fileName = fileName,
        fileType = fileType,
        fileUri = fileUri,
        fileSize = fileSize,
        importTime = lastModifiedTime,
        extractStatus = extractStatus,
        uploadStatus = uploadStatus,
    )

    /** The file type as the quota check takes it: 1 for text, 0 for a document. */
    val contentType: Int
        get() = isTxtType()

    /**
     * Returns an Int flag rather than a Boolean, and the match against "TXT" is exact and
     * case-sensitive, so "txt" or "Txt" yields 0.
     */
    fun isTxtType(): Int {

        BlockTracer2.enter(9941)

        return (if (fileType == "TXT") {
            1
        } else {
            0
        }).also {
            // Exit runs inside also, after the result is chosen, so the enter call with the same
            // id is matched before the value is returned.
            BlockTracer2.exit(9941)
        }
    }

    /**
     * The initializer writes the backing field directly, so constructing an entity does not pass
     * through this setter, and only later assignments are traced.
     */
    var simpleContent: String = simpleContent
        set(value) {
            BlockTracer2.enter(9934)
            field = value

            BlockTracer2.exit(9934)
        }

    var srcTempContentPath: String = srcTempContentPath
        set(value) {
            BlockTracer2.enter(9936)
            field = value

            BlockTracer2.exit(9936)
        }


    /**
     * Empty by default, and the setter stores any value unchanged whatever extractStatus or
     * uploadStatus currently hold.
     */
    var failReason: String = failReason
        set(value) {

            BlockTracer2.enter(9938)

            field = value

            BlockTracer2.exit(9938)
        }

    var uploadTaskId: String = uploadTaskId
        set(value) {

            BlockTracer2.enter(9939)

            field = value

            BlockTracer2.exit(9939)
        }

    var uploadPath: String = uploadPath

        set(value) {

            BlockTracer2.enter(9940)

            field = value

            BlockTracer2.exit(9940)
        }

    // 提取状态为 1 或 2 时视为提取中（尚未结束）
    fun isExtractionDone(): Boolean {
        // The default extractStatus of -1 (nothing submitted yet) counts as not extracting.
        return extractStatus == 1 || extractStatus == 2
    }

    /**
     * True for SUSPENDED (1), WAITING (2) and UPLOADING (3); NONE, CANCELD, FAIL, SUCCESS and any
     * unlisted code give false, so an entity left at the default NONE counts as inactive.
     */
    fun isUploadActive(): Boolean {
        return uploadStatus == UploadStatus2.UPLOADING
                || uploadStatus == UploadStatus2.WAITING
                || uploadStatus == UploadStatus2.SUSPENDED
    }

    /**
     * Both conversions are extension functions declared inside the companion, so code outside this
     * class needs them in scope, for example by importing them from ExtractionFileEntity.Companion
     * or by calling them within with(ExtractionFileEntity).
     */
    companion object {
        /** The file as the editor opens it: toReadFileModel under the name the files page calls. */
        fun toParam(entity: ExtractionFileEntity): ReadFileModel = entity.toReadFileModel()

        /**
         * Arguments are passed by position, so their order has to follow ReadFileModel's parameter
         * order; many neighbours share a type (fileName, fileType and fileUri are all Strings), so
         * a shift would still compile and silently swap values.
         */
        fun ExtractionFileEntity.toReadFileModel(): ReadFileModel {

            BlockTracer2.enter(9932)

            return ReadFileModel(
                fileHash,
                fileName,
                fileType,
                fileUri,
                fileSize,
                importTime,
                extractTaskId,
                extractStatus,
                simpleContent,
                estimatedWaitingTime,
                srcTempContentPath,
                srcTempContentCursor,
                lastContentPath,
                lastEditTime,
                failReason,
                uploadTaskId,
                uploadStatus,
                uploadPath
            ).also {
                BlockTracer2.exit(9932)
            }
        }

        /**
         * The model's extractionTaskId, extractionStatus, srcContentPath and srcContentCursor land
         * in extractTaskId, extractStatus, srcTempContentPath and srcTempContentCursor. Eighteen
         * positional arguments can only match the primary constructor, since the secondary one
         * takes eight.
         */
        fun ReadFileModel.fromReadFileModel(): ExtractionFileEntity {

            BlockTracer2.enter(9933)

            return ExtractionFileEntity(
                fileHash,
                fileName,
                fileType,
                fileUri,
                fileSize,
                importTime,
                extractionTaskId,
                extractionStatus,
                simpleContent,
                estimatedWaitingTime,
                srcContentPath,
                srcContentCursor,
                lastContentPath,
                lastEditTime,
                failReason,
                uploadTaskId,
                uploadStatus,
                uploadPath
            ).also {
                BlockTracer2.exit(9933)
            }
        }
    }

    /**
     * Compares the fields in declaration order and stops at the first difference, and each early
     * return calls exit 9946 itself so the tracer sees one exit for every enter.
     */
    override fun equals(other: Any?): Boolean {

        BlockTracer2.enter(9946)

        if (this === other) return true.also {
            BlockTracer2.exit(9946)
        }
        // The is check also rejects null, since null is not an instance of this class.
        if (other !is ExtractionFileEntity) return false.also {
            BlockTracer2.exit(9946)
        }
        if (fileHash != other.fileHash) return false.also {
            BlockTracer2.exit(9946)
        }
        if (fileName != other.fileName) return false.also {
            BlockTracer2.exit(9946)
        }
        if (fileType != other.fileType) return false.also {
            BlockTracer2.exit(9946)
        }
        if (fileUri != other.fileUri) return false.also {
            BlockTracer2.exit(9946)
        }
        if (fileSize != other.fileSize) return false.also {
            BlockTracer2.exit(9946)
        }
        if (importTime != other.importTime) return false.also {
            BlockTracer2.exit(9946)
        }
        if (extractTaskId != other.extractTaskId) return false.also {
            BlockTracer2.exit(9946)
        }
        if (extractStatus != other.extractStatus) return false.also {
            BlockTracer2.exit(9946)
        }
        if (simpleContent != other.simpleContent) return false.also {
            BlockTracer2.exit(9946)
        }
        if (estimatedWaitingTime != other.estimatedWaitingTime) return false.also {
            BlockTracer2.exit(9946)
        }
        if (srcTempContentPath != other.srcTempContentPath) return false.also {
            BlockTracer2.exit(9946)
        }
        if (srcTempContentCursor != other.srcTempContentCursor) return false.also {
            BlockTracer2.exit(9946)
        }
        if (lastContentPath != other.lastContentPath) return false.also {
            BlockTracer2.exit(9946)
        }
        if (lastEditTime != other.lastEditTime) return false.also {
            BlockTracer2.exit(9946)
        }
        if (failReason != other.failReason) return false.also {
            BlockTracer2.exit(9946)
        }
        if (uploadTaskId != other.uploadTaskId) return false.also {
            BlockTracer2.exit(9946)
        }
        if (uploadStatus != other.uploadStatus) return false.also {
            BlockTracer2.exit(9946)
        }
        if (uploadPath != other.uploadPath) return false.also {
            BlockTracer2.exit(9946)
        }

        return true.also {
            BlockTracer2.exit(9946)
        }
    }

    /**
     * Folds each field's hash into the total by multiplying by 31 and adding, over the same fields
     * and in the same order as equals, so equal entities hash alike.
     */
    override fun hashCode(): Int {

        BlockTracer2.enter(9945)

        var result = fileHash.hashCode()
        // Int arithmetic wraps on overflow, which does no harm to a hash; for example, hashes 2
        // and 3 for fileHash and fileName give 31 * 2 + 3 = 65 after this step.
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + fileUri.hashCode()
        // Long.hashCode xors the high and low 32 bits, so a fileSize of 0 adds 0 and a size of
        // 4294967296 (2^32) adds 1.
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + importTime.hashCode()
        result = 31 * result + extractTaskId.hashCode()
        result = 31 * result + extractStatus.hashCode()
        result = 31 * result + simpleContent.hashCode()
        result = 31 * result + estimatedWaitingTime.hashCode()
        result = 31 * result + srcTempContentPath.hashCode()
        result = 31 * result + srcTempContentCursor.hashCode()
        result = 31 * result + lastContentPath.hashCode()
        result = 31 * result + lastEditTime.hashCode()
        result = 31 * result + failReason.hashCode()
        result = 31 * result + uploadTaskId.hashCode()
        result = 31 * result + uploadStatus.hashCode()
        result = 31 * result + uploadPath.hashCode()

        return result.also {
            BlockTracer2.exit(9945)
        }
    }

    /**
     * Prints every field, including the whole simpleContent and failReason strings, so the result
     * grows with the stored text.
     */
    override fun toString(): String {

        BlockTracer2.enter(9944)

        return "ExtractionFileEntity(fileHash=$fileHash, fileName=$fileName, fileType=$fileType, fileUri=$fileUri, fileSize=$fileSize, importTime=$importTime, extractTaskId=$extractTaskId, extractStatus=$extractStatus, simpleContent=$simpleContent, estimatedWaitingTime=$estimatedWaitingTime, srcTempContentPath=$srcTempContentPath, srcTempContentCursor=$srcTempContentCursor, lastContentPath=$lastContentPath, lastEditTime=$lastEditTime, failReason=$failReason, uploadTaskId=$uploadTaskId, uploadStatus=$uploadStatus, uploadPath=$uploadPath)".also {
            BlockTracer2.exit(9944)
        }
    }


}
