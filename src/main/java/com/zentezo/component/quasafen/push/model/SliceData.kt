/*
 * Wraps one slice of a transfer as a Parcelable. A slice is either a head, carrying sequence,
 * payload id, total length, transaction id and timestamp, or a body, carrying a byte chunk. The
 * companion builds a Bundle that holds the slice under a fixed key plus an integer marker, and
 * getSliceFromBundle reads the slice back by that key. Parceling writes the type ordinal, then the
 * head, then the body. Each Parcel constructor reads its fields in exactly the order its
 * writeToParcel wrote them.
 */
package com.zentezo.component.quasafen.push.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class SliceData() : Parcelable {
    companion object CREATOR : Parcelable.Creator<SliceData> {
        private const val SLICE_KEY = "SLICE_DATA"
        private const val DATA_TYPE = "DATA_TYPE"

        override fun createFromParcel(parcel: Parcel): SliceData {
            return SliceData(parcel)
        }

        override fun newArray(size: Int): Array<SliceData?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null when the bundle is null or has nothing under the slice key; a bundle made
         * by either builder below yields its slice here.
         */
        fun getSliceFromBundle(bundle: Bundle?): SliceData? {
            return bundle?.getParcelable(SLICE_KEY)
        }

        /**
         * Builds a HEAD slice with no body; a null timestamp is stored as 0, so a missing
         * timestamp and zero look the same to readers.
         */
        fun createHeadBundle(
            seq: String?,
            payloadId: String?,
            totalLength: Int,
            transactionId: String,
            timestamp: Long?
        ): Bundle {
            val headData = Head().apply {
                this.payloadId = payloadId
                this.seq = seq
                this.totalLength = totalLength
                this.transactionId = transactionId
                this.timestamp = timestamp ?: 0L
            }

            val sliceData = SliceData().apply {
                this.type = SliceDataType.HEAD
                this.head = headData
            }

            val bundle = Bundle()
            bundle.putParcelable(SLICE_KEY, sliceData)
            // Both builders write the same marker 1, so a head and a body are told apart only by
            // the slice's type field.
            bundle.putInt(DATA_TYPE, 1)

            return bundle
        }

        /**
         * Builds a BODY slice; the head stays null, so the parcel carries a null head ahead of the
         * body.
         */
        fun createBodyBundle(
            byteArray: ByteArray,
            sendTotalSize: Int,
            transactionId: String
        ): Bundle {
            val bodyData = Body().apply {
                this.data = byteArray
                this.sendTotalSize = sendTotalSize
                this.transactionId = transactionId
            }

            val sliceData = SliceData().apply {
                this.type = SliceDataType.BODY
                this.body = bodyData
            }

            val bundle = Bundle()
            bundle.putParcelable(SLICE_KEY, sliceData)
            bundle.putInt(DATA_TYPE, 1)

            return bundle
        }
    }

    enum class SliceDataType {
        HEAD,
        BODY
    }

    @Keep
    class Head() : Parcelable {
        // payload 数据
        var seq: String? = null
        var payloadId: String? = null
        var totalLength: Int = 0
        var transactionId: String? = null
        var timestamp: Long = 0L

        companion object CREATOR : Parcelable.Creator<Head> {
            override fun createFromParcel(parcel: Parcel): Head {
                return Head(parcel)
            }

            override fun newArray(size: Int): Array<Head?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads follow the write order of writeToParcel; swapping any two reads would shift every
         * later field onto the wrong value.
         */
        constructor(parcel: Parcel) : this() {
            seq = parcel.readString()
            payloadId = parcel.readString()
            totalLength = parcel.readInt()
            transactionId = parcel.readString()
            timestamp = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(seq)
            parcel.writeString(payloadId)
            parcel.writeInt(totalLength)
            parcel.writeString(transactionId)
            parcel.writeLong(timestamp)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    @Keep
    class Body() : Parcelable {
        var data: ByteArray? = null
        var sendTotalSize: Int = 0
        var transactionId: String? = null

        constructor(parcel: Parcel) : this() {
            // createByteArray returns null when a null array was written, so a null data field
            // comes back as null after a round trip.
            data = parcel.createByteArray()
            sendTotalSize = parcel.readInt()
            transactionId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByteArray(data)
            parcel.writeInt(sendTotalSize)
            parcel.writeString(transactionId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Body> {
            override fun createFromParcel(parcel: Parcel): Body {
                return Body(parcel)
            }

            override fun newArray(size: Int): Array<Body?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A slice made with the no-argument constructor stays BODY unless type is set.
     */
    var type: SliceDataType = SliceDataType.BODY

    var head: Head? = null
    var body: Body? = null

    constructor(parcel: Parcel) : this() {
        // The type travels as its ordinal, so reordering or inserting enum constants would map
        // parcels to a different type; an out-of-range int throws.
        type = SliceDataType.values()[parcel.readInt()]

        // Head and body are each read with their own class's loader, in the order writeToParcel
        // writes them; whichever one was never set comes back null.
        head = parcel.readParcelable(Head::class.java.classLoader)
        body = parcel.readParcelable(Body::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type.ordinal)
        parcel.writeParcelable(head, flags)
        parcel.writeParcelable(body, flags)
    }
}
