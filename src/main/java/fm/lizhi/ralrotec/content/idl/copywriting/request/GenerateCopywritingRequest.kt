/*
 * Gathers the inputs for one generation; styleMode, lengthKey, optimizeDirection and
 * targetLanguage share names with the option beans' key fields, while characterId, characterType,
 * previousOutput and optimizeDirection may be null.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.request

import com.zentezo.quasafen.lthrift.Struct

data class GenerateCopywritingRequest(
    @JvmField var characterId: Long?,
    @JvmField var characterType: String?,
    @JvmField var purposeTagId: Long,
    @JvmField var styleMode: String,
    @JvmField var lengthKey: String,
    @JvmField var previousOutput: String?,
    @JvmField var optimizeDirection: String?,
    @JvmField var targetLanguage: String,
) : Struct
