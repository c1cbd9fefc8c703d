/*
 * Holds the character, material and timbre ids as three non-null Long fields.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

data class RetryClonePreviewResponse(
    @JvmField
    var characterId: Long,

    @JvmField
    var materialId: Long,

    /** 音色ID */
    @JvmField
    var timbreId: Long,
) : Struct
