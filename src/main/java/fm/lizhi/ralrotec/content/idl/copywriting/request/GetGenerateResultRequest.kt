/*
 * Wraps one non-null, mutable taskId string as an lthrift Struct.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.request

import com.zentezo.quasafen.lthrift.Struct

data class GetGenerateResultRequest(
    @JvmField var taskId: String,
) : Struct
