/*
 * A callback that takes a Result and does nothing with it.
 */
package com.zentezo.component.quasafen.push.impl

private object PushMsgListener : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {}
}
