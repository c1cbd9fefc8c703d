/*
 * Holds a user's current and required points and a user type in one non-null Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class CharacterTimbrePointsNotEnoughBean(
    @JvmField var currentPoints: Int,
    @JvmField var requiredPoints: Int,
    @JvmField var userType: Int,

     ) : Struct
