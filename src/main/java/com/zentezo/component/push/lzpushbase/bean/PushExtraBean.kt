/*
 * Holds the extra parameters passed through a vendor push: a group id from the constructor, then
 * mutable action, channel, type, push info and any object. Being Serializable, a non-serializable
 * obj makes writing fail.
 */
package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable

/**
 * 厂商透传参数
 */
class PushExtraBean(
    var groupId: String? = null
) : Serializable {
    var actionString: String? = null

    /**
     * channel id
     */
    var channel: Int = -1

    /**
     * type id
     */
    var messageType: Int = 1

    /**
     * push信息
     */
    var pushBean: PushBean? = null

    /**
     * any obj.
     */
    var obj: Any? = null

    /**
     * Quotes every value, so null shows as 'null' and an unset channel as '-1'.
     */
    override fun toString(): String {
        return "PushExtraBean{" +
                "actionString='" + actionString +
                "', groupId='" + groupId +
                "', channel='" + channel +
                "', messageType='" + messageType +
                "', pushBean='" + pushBean +
                "', obj='" + obj +
                "'}"
    }

    /**
     * String constants named after four of the fields.
     */
    companion object {
        const val ACTION = "action"
        const val CHANNEL = "channel"
        const val GROUP_ID = "groupId"
        const val MSG_TYPE = "messageType"
    }
}
