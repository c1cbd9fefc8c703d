/*
 * Models one uploadable event: a header (time, EID, network type, business id, NTP time, user,
 * model and trace id) plus event data holding the event id and payload. create fills a new header
 * from its arguments and copies the business, user, model and trace fields from the shared
 * HeadData.instance, which the setGlobal methods write. reGenEID rebuilds the EID from the event
 * id and the header time. serialize hands the whole body to the serializer in RDSAgentDelegate's
 * config.
 */
package com.dorvinia.cylavik.rds.protocal

import androidx.annotation.Keep
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.util.TraceIdGenerator
import com.dorvinia.cylavik.rds.util.getCachedNetworkType
import solnetec.BaseEvent

@Keep
class RDSBody(
    private val h: HeadData,
    internal val e: EventData?
) : BaseEvent() {


    val EID: String?
        get() = h.e

    /**
     * 根据事件id和时间重新生成EID
     */
    fun reGenEID() {
        // Leaves EID null when there is no event data; otherwise it builds EID from the event id
        // and the header time t.
        h.e = e?.run {
            TraceIdGenerator.getInstance().buildTraceId(this.e, h.t)
        }
    }

    override fun serialize(): String {
        return RDSAgentDelegate.instance
            .rdsConfig.serializer.serialize(this)
    }

    override fun toString(): String {
        return "${h.t} ${e?.e}"
    }

    override fun type(): Int {
        return 1
    }

    /**
     * 事件数据
     */
    @Keep
    data class EventData(
        internal val e: String,
        private val l: Any?,
    )

    /**
     * 头信息
     */
    @Keep
    class HeadData {

        // 时间
        internal var t: Long = System.currentTimeMillis()

        // 事件唯一id
        internal var e: String? = null

        // 网络连接类型
        internal var n: String? = null

        // 业务id
        internal var b: String? = null

        // ntp时间戳
        internal var nt: Long? = null

        // 用户id
        internal var u: String? = null

        // 手机型号
        internal var m: String? = null

        // traceId
        internal var z: String? = null

        companion object {

            val instance: HeadData = HeadData()
        }
    }

    companion object {

        /**
         * 创建事件
         */
        fun create(
            eventId: String, data: Any?,
            timestamp: Long = System.currentTimeMillis(),
            netType: String = getCachedNetworkType()
        ) = RDSBody(
            e = EventData(eventId, data),
            h = HeadData().apply {
                this.t = timestamp
                this.n = netType
                // Globals are copied when the body is created, so later setter calls do not change
                // bodies that already exist.
                b = HeadData.instance.b
                u = HeadData.instance.u
                m = HeadData.instance.m
                z = HeadData.instance.z
                // Falls back to the event timestamp when no NTP sync value is available, so a body
                // from create never has a null nt.
                nt = NtpDelegate.getLastSyncElapsed() ?: timestamp
            }
        )

        /**
         * 全局业务id
         */
        fun setGlobalBizId(bizId: String?) {
            HeadData.instance.b = bizId
        }

        /**
         * 手机型号
         */
        fun setGlobalModel(model: String?) {
            HeadData.instance.m = model
        }

        /**
         * traceId
         */
        fun setGlobalTraceId(traceId: String) {
            HeadData.instance.z = traceId
        }

        /**
         * 全局用户id
         */
        fun setGlobalUserId(userId: String?) {
            HeadData.instance.u = userId
        }
    }

}
