/*
 * Data holder for one price tier: its number, display name and icon.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class TimbrePriceLevel(
    @JvmField var level: Int,
    @JvmField var levelName: String,
    @JvmField var levelIcon: String
) :
    Struct
