/*
 * Pairs a numeric id with a non-null tagName string, marked as an lthrift Struct.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.bean

import com.zentezo.quasafen.lthrift.Struct

data class CopywritingUsageTagBean(
    @JvmField var id: Long,
    @JvmField var tagName: String,
) : Struct
