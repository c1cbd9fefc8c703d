/*
 * Describes a long-connection state change (status, error code and message) and delivers it to
 * listeners inside a Bundle. The companion builds bundles for the three states. connecting and
 * connected carry code 0 and no message, while failed, of and disconnectBundle all produce
 * DISCONNECT with the given error. fromBundle unwraps the value on the receiving side and returns
 * null when the bundle or the key is missing.
 */
package com.zentezo.component.quasafen.push.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * 消息推送的长链接回调
 */
@Keep
class ConnInfo() : Parcelable {

    /**
     * 错误码
     */
    var errorCode = 0

    /**
     * 异常描述
     */
    var errorMessage: String? = null

    /**
     *  最新的长链接状态
     */
    var connStatus: ConnStatus? = null

    /**
     * ConnStatus travels as its ordinal, so both sides must share the same enum constant order. An
     * out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    constructor(`in`: Parcel) : this() {
        errorCode = `in`.readInt()
        errorMessage = `in`.readString()
        connStatus = ConnStatus.values()[`in`.readInt()]
    }

    companion object CREATOR : Parcelable.Creator<ConnInfo> {
        private const val BUNDLE_KEY = "CONNECT_INFO"

        fun disconnectBundle(errorCode: Int, errorMsg: String?): Bundle {
            return Bundle().apply {
                putParcelable(BUNDLE_KEY, create(ConnStatus.DISCONNECT,errorCode,errorMsg))
            }
        }

        fun failed(errorCode: Int, errorMsg: String?): Bundle = disconnectBundle(errorCode, errorMsg)

        fun of(errorCode: Int, errorMsg: String?): Bundle = disconnectBundle(errorCode, errorMsg)

        fun connecting(): Bundle = connectingBundle()

        fun connected(): Bundle = connectedBundle()

        fun connectingBundle(): Bundle {
            return Bundle().apply {
                putParcelable(BUNDLE_KEY, create(ConnStatus.CONNECTING,0,null))
            }
        }

        fun connectedBundle(): Bundle {
            return Bundle().apply {
                putParcelable(BUNDLE_KEY, create(ConnStatus.CONNECTED,0,null))
            }
        }

        fun fromBundle(bundle: Bundle?): ConnInfo? {
            return bundle?.getParcelable(BUNDLE_KEY)
        }

        private fun create(connStatus: ConnStatus, errorCode: Int, errorMessage: String?): ConnInfo {
            return ConnInfo().apply {
                this.errorCode = errorCode
                this.errorMessage = errorMessage
                this.connStatus = connStatus
            }
        }

        override fun createFromParcel(`in`: Parcel): ConnInfo {
            return ConnInfo(`in`)
        }

        override fun newArray(size: Int): Array<ConnInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses the same read sequence as the Parcel constructor, but fills an existing instance
     * instead of creating one.
     */
    fun readFromParcel(`in`: Parcel) {
        errorCode = `in`.readInt()
        errorMessage = `in`.readString()
        connStatus = ConnStatus.values()[`in`.readInt()]
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "ConnInfo(errorCode=$errorCode, errorMessage=$errorMessage, connStatus=$connStatus)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(errorMessage)
        // connStatus must be set before parcelling. Every companion factory sets it, but a bare
        // ConnInfo() throws NullPointerException here.
        dest.writeInt(connStatus!!.ordinal)
    }

}
