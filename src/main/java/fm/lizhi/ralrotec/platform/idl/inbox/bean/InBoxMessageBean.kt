/*
 * Holds one inbox message with mutable @JvmField fields for the lthrift Struct type; only bizScene
 * and jumpUrl may be null, while read and deliveryTime are always set.
 */
package fm.lizhi.ralrotec.platform.idl.inbox.bean

data class InBoxMessageBean(
    // 消息唯一ID（必填）
    @JvmField var messageId: String,
    // 标题
    @JvmField var title: String,
    // 消息内容
    @JvmField var content: String,
    // 消息类型（必填）
    @JvmField var messageType: String,
    // 业务场景（可选）
    @JvmField var bizScene: String?,
    // 是否已读：true-已读，false-未读（必填）
    @JvmField var read: Boolean,
    // 投递时间戳（必填）
    @JvmField var deliveryTime: Long,
    // 跳转URL（可选）
    @JvmField var jumpUrl: String?
) : com.zentezo.quasafen.lthrift.Struct
