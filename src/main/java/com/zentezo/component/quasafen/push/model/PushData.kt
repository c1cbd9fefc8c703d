/*
 * Wraps a received push message for delivery in a Bundle. PushData holds a type string and a
 * nested TranDate with the message fields and raw payload bytes. toBundle, and its alias dataWrap,
 * stores the PushData under a private key and adds DATA_TYPE 0. fromBundle reads it back and
 * yields null for a null bundle or a missing key. When a push cannot be parsed, error and
 * createPayloadBundle send the raw text as the payload, marked by a fixed payloadId. Both
 * Parcelable classes read their fields in the order they write them.
 */
package com.zentezo.component.quasafen.push.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class PushData() : Parcelable {


    companion object CREATOR : Parcelable.Creator<PushData> {
        private const val BUNDLE_KEY = "PUSH_DATA"
        /**
         * Public so that receivers can read the int tag that toBundle sets; toBundle always writes
         * 0.
         */
        const val DATA_TYPE="DATA_TYPE"

        fun fromBundle(bundle: Bundle?): PushData? {
            return bundle?.getParcelable(BUNDLE_KEY)
        }


        fun toBundle(pushData: PushData) = Bundle().apply {
            putParcelable(BUNDLE_KEY, pushData)
            putInt(DATA_TYPE,0)
        }

        fun dataWrap(pushData: PushData) = toBundle(pushData)

        /**
         * The bundle an observer gets in place of a push that couldn't be read.
         */
        fun error(msg: String?) = createPayloadBundle(msg)

        fun createPayloadBundle(payload:String?) = toBundle(PushData().apply {
            data = TranDate().apply {
                // This fixed payloadId lets a receiver tell a parse-failure bundle from a real
                // message. type stays null in this case.
                payloadId="json parse error"
                // Kotlin's toByteArray encodes as UTF-8, and a null message leaves payload null.
                this.payload=payload?.toByteArray()
            }
        })


        override fun createFromParcel(parcel: Parcel): PushData {
            return PushData(parcel)
        }

        override fun newArray(size: Int): Array<PushData?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        // Passing TranDate's class loader lets the nested Parcelable be resolved. data comes back
        // null if null was written.
        data = parcel.readParcelable(TranDate::class.java.classLoader)
    }

    var type: String? = null
    var data: TranDate? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // flags is passed through unchanged to the nested TranDate.
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PushData(type=$type, data=$data)"

    }


    @Keep
    class TranDate() : Parcelable {
        /**
         * (String, 可选)，消息序列号
         */
        var seq: String? = null
        var payloadId: String? = null
        var payload: ByteArray? = null
        var timestamp: Long = 0
        var deviceId: String? = null
        var alias: String? = null
        /**
         * （String, 可选)，消息订阅 Topic
         */
        var topic: String? = null
        var traceId: String? = null

        var ack = 0

        var msgId: String? = null

        companion object CREATOR : Parcelable.Creator<TranDate> {
            override fun createFromParcel(parcel: Parcel): TranDate {
                return TranDate(parcel)
            }

            override fun newArray(size: Int): Array<TranDate?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            seq = parcel.readString()
            payloadId = parcel.readString()
            // createByteArray returns null when writeByteArray was given null, so a null payload
            // round-trips as null.
            payload = parcel.createByteArray()
            timestamp = parcel.readLong()
            deviceId = parcel.readString()
            alias = parcel.readString()
            topic = parcel.readString()
            traceId = parcel.readString()
            ack = parcel.readInt()
            msgId = parcel.readString()

        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(seq)
            parcel.writeString(payloadId)
            parcel.writeByteArray(payload)
            parcel.writeLong(timestamp)
            parcel.writeString(deviceId)
            parcel.writeString(alias)
            parcel.writeString(topic)
            parcel.writeString(traceId)
            parcel.writeInt(ack)
            parcel.writeString(msgId)

        }

        override fun toString(): String {
            // The payload is decoded as UTF-8 for display, and a null payload prints as empty.
            // timestamp, traceId, ack and msgId are left out.
            return "TranDate(seq=$seq, payloadId=$payloadId, payload=${String(
                    payload ?: "".toByteArray())}, deviceId=$deviceId, alias=$alias, topic=$topic)"
        }

    }
}
