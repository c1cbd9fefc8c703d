/*
 * Chain step that writes the tenant identity and policy bridge into each task's extras, adds the
 * "TenantSetter" tag and records whether the state watcher is ready, then defers to the base
 * chain. Later steps such as MushroomChain read these values back through identityOf and bridgeOf,
 * so they only see them once this step has run.
 */
package com.zentezo.component.quasafen.dispatch.strategy.identity

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor

/** 将身份信息挂到任务上下文，并初始化基础标记。 */
internal class QuasaFenContextChain(
    val identity: QuasaFenIdentity?,
    private val bridge: PolicyTowerBridge?
) : Chain() {

    override suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
        // A null identity is stored as is, and MushroomChain then uses an empty tenant key for
        // downgrade state.
        task.setIdentity(identity)
        task.setBridge(bridge)
        task.context.tags.add("TenantSetter")
        task.context.stateWatcherReady = isStateWatcherReady()
        return super.requestToResponse(task, interceptor)
    }
}
