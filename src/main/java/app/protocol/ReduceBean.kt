/*
 * Result holder with a numeric code, an optional message and a byte payload, where getCodeMessage
 * turns the code into readable text using the codes in Constant.
 */
package app.protocol

class ReduceBean {
    var code: Int = 0
    var msg: String? = null
        protected set
    var data: ByteArray? = null

    constructor()

    constructor(code: Int, msg: String?) {
        this.code = code
        this.msg = msg
    }

    /**
     * Codes 0 to 5 map to fixed names and ignore msg; any other code returns msg, or "unKnow" when
     * msg is null, so code 7 with a null msg gives "unKnow".
     */
    fun getCodeMessage(): String {
        return when (code) {
            Constant.OK -> "OK"
            Constant.InvalidSign -> "InvalidSign"
            Constant. ReducePFailed -> "ReducePFailed"
            Constant.InternalError -> "InternalError"
            Constant.InvalidParam -> "InvalidParam"
            Constant.InvalidKeyIndex -> "InvalidKeyIndex"
            else -> msg ?: "unKnow"
        }
    }

    override fun toString(): String {
        return "ReduceBean(code=$code, msg:${this.getCodeMessage()},ReduceData=${String(data ?: byteArrayOf())})"
    }

    /**
     * Codes recognised by getCodeMessage.
     */
    object Constant {
        const val OK = 0
        const val InvalidSign = 1
        const val ReducePFailed = 2
        const val InternalError = 3
        const val InvalidParam = 4
        const val InvalidKeyIndex = 5
    }
}
