/*
 * Carries one push message: the raw object given at construction, plus fields set afterwards such
 * as group, title, action, channel, type, target device or user and optional FCM statistics.
 */
package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable

class PushMessage(
    var messageObject: Any?
) : Serializable {

    var groupId: String? = null
    var title: String? = null
    var action: String? = null
    var appId: String? = null
    var channel: Int = -1
    var pushBean: PushBean? = null
    var messageType: Int = 1
    var bizType: String? = null
    var clickAction: String? = null
    // 接收的设备,没有为 null
    var deviceId: String? = null
    // 接收的用户，没有为 null
    var userId: String? = null
    var fcmStatData: FcmStatData? = null

    /**
     * Sets groupId after the primary constructor leaves it null.
     */
    constructor(messageObject: Any?, groupId: String?) : this(messageObject) {
        this.groupId = groupId
    }

    /**
     * Leaves out appId, messageType, bizType and fcmStatData; the raw object is labelled
     * proxyMessageObject.
     */
    override fun toString(): String {
        return "PushMessage{" +
                "proxyMessageObject=" + messageObject +
                ", groupId=" + groupId +
                ", title=" + title +
                ", action=" + action +
                ",channel=" + channel +
                ",clickAction=" + clickAction +
                ",pushBean=" + pushBean +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                '}'
    }

    /**
     * Values for messageType, which defaults to 1, the normal type.
     */
    companion object {
        /** 普通消息类型  */
        const val MSG_TYPE_NORMAL = 1

        /** 长文本消息类型  */
        const val MSG_TYPE_LONGTEXT = 2

        /** 图片消息类型  */
        const val MSG_TYPE_PIC = 3
    }
}
