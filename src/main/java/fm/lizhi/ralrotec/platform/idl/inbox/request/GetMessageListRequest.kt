package fm.lizhi.ralrotec.platform.idl.inbox.request

/**
 * 获取消息列表请求参数
 */
data class GetMessageListRequest(
    // 消息类型（必填）
    @JvmField var messageType: String,
    // 可选
    @JvmField var performanceId: String?
) : com.zentezo.quasafen.lthrift.Struct
