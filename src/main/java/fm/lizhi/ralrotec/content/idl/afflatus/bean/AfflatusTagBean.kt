package fm.lizhi.ralrotec.content.idl.afflatus.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Afflatus 标签 Bean
 */
data class AfflatusTagBean(
    @JvmField var tagName: String,  // 标签名称
    @JvmField var id: Long  // 标签ID
) : Struct
