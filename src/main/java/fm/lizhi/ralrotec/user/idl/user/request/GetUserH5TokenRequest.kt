/*
 * Carries one non-null URL string as a mutable, publicly exposed field.
 */
package fm.lizhi.ralrotec.user.idl.user.request

import com.zentezo.quasafen.lthrift.Struct

data class GetUserH5TokenRequest(
    @JvmField var url: String
): Struct
