/*
 * Maps inbox message beans into an immutable model, replacing a null business scene or jump URL
 * with an empty string. Other fields are copied directly from the bean, and the text form lists
 * every field by name.
 */
package app.home

import fm.lizhi.ralrotec.platform.idl.inbox.bean.InBoxMessageBean

data class InboxMessage(
    val messageId: String,
    val title: String,
    val content: String,
    val messageType: String,
    val bizScene: String,
    val read: Boolean,
    val deliveryTime: Long,  // 投递时间
    val jumpUrl: String
) {
    /**
     * Prints the label InBoxMessageBean followed by every field in declaration order.
     */
    override fun toString(): String {
        return "InBoxMessageBean(messageId=" + messageId + ", title=" + title + ", content=" + content +
            ", messageType=" + messageType + ", bizScene=" + bizScene + ", read=" + read +
            ", deliveryTime=" + deliveryTime + ", jumpUrl=" + jumpUrl + ")"
    }

    companion object {
        fun fromBean(bean: InBoxMessageBean): InboxMessage {
            return InboxMessage(
                messageId = bean.messageId,
                title = bean.title,
                content = bean.content,
                messageType = bean.messageType,
                bizScene = bean.bizScene ?: "",
                read = bean.read,
                deliveryTime = bean.deliveryTime,
                jumpUrl = bean.jumpUrl ?: ""
            )
        }
    }
}
