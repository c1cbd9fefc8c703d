/*
 * Each call builds a new ClonePacketIdlServiceClient through its no-argument constructor by
 * reflection, then returns what applyConfig gives back.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig

import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient

internal object ClonePacketIdlServiceClientInitializer : kotlin.Function0<ClonePacketIdlServiceClient> {
    override fun invoke(): ClonePacketIdlServiceClient  {
        return ClonePacketIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
