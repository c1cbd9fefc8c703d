/*
 * Carries a single non-null auth code as a mutable, publicly exposed field.
 */
package fm.lizhi.ralrotec.user.idl.user.request

import com.zentezo.quasafen.lthrift.Struct

data class DeactivateAccountRequest(
    @JvmField var authCode: String
): Struct
