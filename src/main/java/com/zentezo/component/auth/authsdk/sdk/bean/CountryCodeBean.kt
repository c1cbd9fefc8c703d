/*
 * Carries a country or region name, its code and a sort letter, and can be passed between Android
 * components as a Parcelable.
 */
package com.zentezo.component.auth.authsdk.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class CountryCodeBean() : Parcelable {

    var title //国家地区名称
            : String? = null
    var code //国家地区代码
            : String? = null
    var sortLetters //排序字母
            : String? = null

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other shifts values between fields.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        code = parcel.readString()
        sortLetters = parcel.readString()
    }

    override fun toString(): String {
        return "CountryCodeBean(title=$title, code=$code, sortLetters=$sortLetters)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(code)
        dest.writeString(sortLetters)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR so the platform can find it when rebuilding instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CountryCodeBean> {
        override fun createFromParcel(parcel: Parcel): CountryCodeBean {
            return CountryCodeBean(parcel)
        }

        override fun newArray(size: Int): Array<CountryCodeBean?> {
            return arrayOfNulls(size)
        }


    }
}
