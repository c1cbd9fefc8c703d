/*
 * Holds a header map and a raw byte payload, plus a code and message that can only be set through
 * the second constructor.
 */
package app.protocol

class IncreaseBean {
    var commonHeader = mutableMapOf<String?, Any>()

    var data: ByteArray? = null

    fun getMsr(): String? {
        // The cast throws if the header holds a value that is not a String, and returns null when
        // the key is absent.
        return commonHeader["msr-i"] as String?
    }

    fun getOrigMsr(): String? {
        return commonHeader["orig-msr-i"] as String?
    }

    var code: Int = 0
        protected set
    var msg: kotlin.String? = null
        protected set

    constructor()

    constructor(code: Int, msg: String?) {
        this.code = code
        this.msg = msg
    }

    override fun toString(): String {
        // A null payload is printed as an empty string, and the bytes are decoded with the
        // platform default charset.
        return "IncreaseBean(commonHeader=$commonHeader, IncreaseData=${String(data ?: byteArrayOf())})"
    }
}
