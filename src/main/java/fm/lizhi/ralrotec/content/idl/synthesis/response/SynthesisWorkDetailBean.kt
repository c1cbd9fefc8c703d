package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 成品详情内容
 */
data class SynthesisWorkDetailBean(
    @JvmField var card: SynthesisWorkCardBean,
    @JvmField var detailText: String?,
    @JvmField var coverUrl: String?,
    @JvmField var evaluated: Boolean?,
    @JvmField var evaluationType: Int?,
    @JvmField var badgeText: String?
) : Struct
