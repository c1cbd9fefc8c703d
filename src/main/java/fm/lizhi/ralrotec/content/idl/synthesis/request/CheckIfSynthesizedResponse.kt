/*
 * Holds a single Boolean synthesized flag, which is mutable because it is declared as var.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class CheckIfSynthesizedResponse(
    @JvmField var synthesized: Boolean
) : Struct
