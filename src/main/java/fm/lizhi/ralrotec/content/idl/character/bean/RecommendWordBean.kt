/*
 * Pairs a required keyword with optional report data as a Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class RecommendWordBean(
    @JvmField var keyword: String,
    @JvmField var reportData: String?,

     ) : Struct
