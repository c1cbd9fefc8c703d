/*
 * Material check result: an id, a status code, a nullable failure reason and a nullable list of
 * per-item results.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

data class CheckMaterialResponse(
        @JvmField var checkId:Long,
        @JvmField var checkResultStatus:Int,
        @JvmField var failReason:String?,
        @JvmField var materialCheckResult:List<MaterialCheckResultItem>?
): Struct {
}
