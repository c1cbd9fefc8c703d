/*
 * Holds a file path string as an IBody payload; getData returns null until setData stores one.
 */
package com.zentezo.component.basetool.http.body

import com.zentezo.component.basetool.http.IBody

class FileBody:IBody<String> {

    private var filePath:String? = null

    fun setData(filePath:String){
        this.filePath = filePath
    }

    override fun getData(): String? {
        return filePath
    }
}
