/*
 * Pairs a tag's Long id with its name, as listed in TagGroupBean and TimbreBean.
 */
package fm.lizhi.ralrotec.content.idl.timbre.bean

import com.zentezo.quasafen.lthrift.Struct

data class TimbreTagBean(
    @JvmField var id: Long,
    @JvmField var tagName: String
) : Struct
