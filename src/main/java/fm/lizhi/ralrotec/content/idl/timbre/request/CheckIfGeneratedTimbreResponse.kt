/*
 * Wraps the single non-null Boolean generated flag returned to the caller.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class CheckIfGeneratedTimbreResponse (
    @JvmField var generated: Boolean
) : Struct
