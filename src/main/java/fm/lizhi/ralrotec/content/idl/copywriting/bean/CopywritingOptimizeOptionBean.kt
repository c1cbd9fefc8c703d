/*
 * Pairs an optimizeDirection value with a display name; both are non-null mutable strings.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.bean

import com.zentezo.quasafen.lthrift.Struct

data class CopywritingOptimizeOptionBean(
    @JvmField var optimizeDirection: String,
    @JvmField var name: String,
) : Struct
