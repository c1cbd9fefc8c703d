package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.platform.idl.home.bean.BubbleConfigBean
import fm.lizhi.ralrotec.platform.idl.home.bean.FallbackCharacterBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean

/**
 * 獲取最近聊天角色信息響應
 */
data class GetRecentCharacterInfoResponse(
    /** 最近聊天角色（可能为null） */
    @JvmField
    var recentCharacter: RecentCharacterBean?,
    /** 兜底角色 */
    @JvmField
    var fallbackCharacter: FallbackCharacterBean,
    /** 气泡配置 */
    @JvmField
    var bubbleConfig: BubbleConfigBean?
) : Struct
