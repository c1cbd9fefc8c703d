/*
 * Holds a raw byte array as an IBody payload; getData returns null until setData runs.
 */
package com.zentezo.component.basetool.http.body

import com.zentezo.component.basetool.http.IBody

class BytesBody : IBody<ByteArray> {

    private var mData:ByteArray? = null

    fun setData(data:ByteArray){
        mData = data
    }

    override fun getData(): ByteArray? {
        return mData
    }
}
