package app.auth

import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean
import com.zentezo.component.auth.base.utils.JsonUtils
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object AuthInfoSerializer {
    /**
     * Encodes the bean as UTF-8 JSON bytes; a null bean goes to toJson unchanged.
     */
    fun toBytes(bean: AuthorizeInfoBean?): ByteArray {
        BlockTracer2.enter(40831)
        val json = JsonUtils.toJson(bean).toByteArray(Charsets.UTF_8)
        BlockTracer2.exit(40831)
        return json
    }
}
