/*
 * Carries a nullable URL, name, price level and String timbre id for one timbre, all nullable.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class SimpleTimbreBean(
    @JvmField var url: String?,
    @JvmField var timbreId: String?,
    @JvmField var timbreName: String?,
    @JvmField var priceLevel: Int?,

     ) : Struct
