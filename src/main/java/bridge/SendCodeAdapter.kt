package bridge

import listener.SendCodeListener

/**
 * Hands IdentityCodeSender's result for [sendTo] on to the caller's callback.SendCodeListener.
 */
class SendCodeAdapter(
    private val sendTo: String,
    private val listener: callback.SendCodeListener
) : SendCodeListener {
    override fun onSuccess(sendTo: String) {
        listener.onSendIdentifyCodeSuccess(sendTo)
    }

    override fun onError(code: Int, msg: String?) {
        listener.onSendIdentifyCodeFailed(code, msg)
    }
}
