/*
 * Typed accessors over a task's extras for the identity and the policy bridge, with each setter
 * and getter sharing one string key, so renaming a key on one side breaks the other.
 */
package com.zentezo.component.quasafen.dispatch.strategy.identity

import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.transport.interfaces.Task

/** 读取任务中的身份信息引用。 */
internal fun Task.identityOf(): QuasaFenIdentity? {
    // If a value of another type is stored under this key, the cast throws.
    return getExtra("quasaFenIdentity") as QuasaFenIdentity?
}

/** 读取任务中的托管桥接引用。 */
internal fun Task.bridgeOf(): PolicyTowerBridge? {
    return getExtra("policyTowerBridge") as PolicyTowerBridge?
}

/** 写入任务的身份信息，供后续链路复用。 */
internal fun Task.setIdentity(identity: QuasaFenIdentity?) {
    putExtra("quasaFenIdentity", identity)
}

/** 写入任务的托管桥接引用，供后续链路复用。 */
internal fun Task.setBridge(bridge: PolicyTowerBridge?) {
    putExtra("policyTowerBridge", bridge)
}
