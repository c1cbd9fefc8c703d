/*
 * Holds an optional characterId and characterType; either field may be null.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.request

import com.zentezo.quasafen.lthrift.Struct

data class GetCopywritingConfigRequest(
    @JvmField var characterId: Long?,
    @JvmField var characterType: String?,
) : Struct
