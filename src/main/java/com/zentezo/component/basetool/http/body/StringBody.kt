/*
 * Stores a single string payload for IBody; getData yields null before any setData call.
 */
package com.zentezo.component.basetool.http.body

import com.zentezo.component.basetool.http.IBody

class StringBody:IBody<String> {

    private var mData:String? = null

    fun setData(data:String){
        mData = data
    }

    override fun getData(): String? {
        return mData
    }
}
