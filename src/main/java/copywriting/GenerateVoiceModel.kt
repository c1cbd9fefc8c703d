/*
 * Holds one voice-generation work: its id, imported media, task count, error code and synthesized
 * audio, plus a mutable status and three auxiliary texts. The hand-written equals, hashCode and
 * toString replace the data-class versions. All three use only the eight constructor properties,
 * so status and the aux texts never affect equality, hashing or the printed form. Read-only
 * aliases expose id, errorCode and the audio URL under other names without backing fields. Each
 * overridden method and each aux setter pairs a BlockTracer2 enter and exit under its own id.
 */
package copywriting

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult

/**
 * 生成语音的的Model
 */
data class GenerateVoiceModel(
    val id: Long,
    val importedMedia: ImportedMediaClipResult? = null,
    val inProgressTaskCount: Int? = null,
    val errorCode: Int = 0,
    var name: String = "",
    var succeedTime: String = "",
    var synthesisAudioUrl: String = "",
    var synthesisAudioDuration: Int = 0,
) {
    /**
     *  合成状态
     */
    var status: Int = 0


    /**
     * These setters only assign the value between tracer calls and do no validation, so any
     * string, including an empty one, is stored.
     */
    var auxText1: String = ""
        set(value) {
            BlockTracer2.enter(10143)
            field = value
            BlockTracer2.exit(10143)
        }
    var auxText2: String = ""
        set(value) {
            BlockTracer2.enter(10144)
            field = value
            BlockTracer2.exit(10144)
        }
    var auxText3: String = ""
        set(value) {
            BlockTracer2.enter(10145)
            field = value
            BlockTracer2.exit(10145)
        }

    // Evaluated on each read from the current status
    val isSynthesizing: Boolean get() = this.status == 2 || this.status == 1

    /** The work's id, its error code and its audio under the names the text-to-speech page reads. */
    val workId: Long get() = id
    /**
     * These are computed on each read, so audioUrl follows later writes to the mutable
     * synthesisAudioUrl.
     */
    val code: Int get() = errorCode
    val audioUrl: String get() = synthesisAudioUrl


    /**
     * Changing status or an aux text leaves equality and the hash unchanged. Changing name,
     * succeedTime, synthesisAudioUrl or synthesisAudioDuration does change both, even though they
     * are vars, and so alters how a model behaves as a key in hashed collections.
     */
    override fun equals(other: Any?): Boolean {
        BlockTracer2.enter(10150)
        if (this === other) {
            BlockTracer2.exit(10150)
            return true
        }
        if (other !is GenerateVoiceModel) {
            BlockTracer2.exit(10150)
            return false
        }

        if (id != other.id) {
            BlockTracer2.exit(10150)
            return false
        }
        // importedMedia is compared with its own equals, and null matches only null.
        if (importedMedia != other.importedMedia) {
            BlockTracer2.exit(10150)
            return false
        }
        if (inProgressTaskCount != other.inProgressTaskCount) {
            BlockTracer2.exit(10150)
            return false
        }
        if (errorCode != other.errorCode) {
            BlockTracer2.exit(10150)
            return false
        }
        if (name != other.name) {
            BlockTracer2.exit(10150)
            return false
        }
        if (succeedTime != other.succeedTime) {
            BlockTracer2.exit(10150)
            return false
        }
        if (synthesisAudioUrl != other.synthesisAudioUrl) {
            BlockTracer2.exit(10150)
            return false
        }
        if (synthesisAudioDuration != other.synthesisAudioDuration) {
            BlockTracer2.exit(10150)
            return false
        }

        BlockTracer2.exit(10150)
        return true
    }

    /**
     * Uses the same 31-multiplier chain over the same eight fields as equals, so equal models hash
     * alike. A null importedMedia or inProgressTaskCount contributes 0 at its step.
     */
    override fun hashCode(): Int {
        BlockTracer2.enter(10149)
        var result = id.hashCode()
        result = 31 * result + (importedMedia?.hashCode() ?: 0)
        result = 31 * result + (inProgressTaskCount?.hashCode() ?: 0)
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + succeedTime.hashCode()
        result = 31 * result + synthesisAudioUrl.hashCode()
        result = 31 * result + synthesisAudioDuration.hashCode()
        BlockTracer2.exit(10149)
        return result
    }

    /**
     * Prints only the constructor fields, so two models that differ only in status or aux texts
     * produce identical strings.
     */
    override fun toString(): String {
        BlockTracer2.enter(10148)
        val tar =
            "GenerateVoiceModel(id=$id, importedMedia=$importedMedia, inProgressTaskCount=$inProgressTaskCount, errorCode=$errorCode, name=$name, succeedTime=$succeedTime, synthesisAudioUrl=$synthesisAudioUrl, synthesisAudioDuration=$synthesisAudioDuration)"
        BlockTracer2.exit(10148)
        return tar
    }
}
