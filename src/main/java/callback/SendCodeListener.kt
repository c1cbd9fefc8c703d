package callback

/**
 * Result of LzAuthManager.sendCode: the code was sent to the number, or the send failed with
 * the server's (or -1, a local) code and message.
 */
interface SendCodeListener {
    fun onSendIdentifyCodeSuccess(result: String?)

    fun onSendIdentifyCodeFailed(code: Int, msg: String?)
}
