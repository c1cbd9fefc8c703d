/*
 * Holds a group's type and display name with its non-null list of TimbreTagBean entries.
 */
package fm.lizhi.ralrotec.content.idl.timbre.bean

import com.zentezo.quasafen.lthrift.Struct

data class TagGroupBean(
    @JvmField var type: String,
    @JvmField var typeName: String,
    @JvmField var tags: List<TimbreTagBean>
) : Struct
