package listener

/**
 * What IdentityCodeSender reports on the main thread: the number the code went to, or an error.
 */
interface SendCodeListener {
    fun onSuccess(sendTo: String)

    fun onError(code: Int, msg: String?)
}
