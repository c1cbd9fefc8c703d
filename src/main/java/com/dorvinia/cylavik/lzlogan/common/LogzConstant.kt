package com.dorvinia.cylavik.lzlogan.common

object LogzConstant {
    /** Line break between the parts of a formatted object. */
    @JvmField
    val BR: String = System.getProperty("line.separator") ?: "\n"

    /** Key and IV of Logan's AES-128 log encryption: 16 characters each. */
    const val defaultEncryptKey = "0123456789012345"
    const val defaultEncryptIV = "0123456789012345"
}
