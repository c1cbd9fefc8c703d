package fm.lizhi.ralrotec.platform.idl.inbox.response

import fm.lizhi.ralrotec.platform.idl.inbox.bean.InBoxMessageBean

/**
 * 获取消息列表响应
 */
data class GetMessageListResponse(
    // 消息列表
    @JvmField var messages: List<InBoxMessageBean>,
    @JvmField var performanceId: String,
    // 是否还有更多数据
    @JvmField var hasMore: Boolean
) : com.zentezo.quasafen.lthrift.Struct
