package com.zentezo.quasafen.lthrift.service

import com.zentezo.quasafen.lthrift.Policy
import com.zentezo.quasafen.lthrift.TransferProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchPolicyManagerTest {
    // A bare host gains the scheme, other schemes ("h1:443" parses h1 as one) and bad URLs drop out.
    private val dispatched = listOf("https://d1", "wss://w1", "ftp://x", "h1:443", "bad url", "")
    private val local = listOf("local.host", "ws://ws.local")

    @Test
    fun localFirstPutsLocalUrlsFirstAndTheProtocolPicksWhichListLeads() {
        DispatchPolicyManager.register("local-first", local, Policy.LOCAL_FIRST)
        assertEquals(
            listOf("https://local.host", "https://d1", "wss://local.host", "ws://ws.local", "wss://w1"),
            DispatchPolicyManager.mergeUrls("local-first", TransferProtocol.HTTP, dispatched)
        )
        assertEquals(
            listOf("wss://local.host", "ws://ws.local", "wss://w1", "https://local.host", "https://d1"),
            DispatchPolicyManager.mergeUrls("local-first", TransferProtocol.WEBSOCKET, dispatched)
        )
    }

    @Test
    fun dispatchFirstAndUnregisteredAppsPutDispatchedUrlsFirst() {
        DispatchPolicyManager.register("dispatch-first", local, Policy.DISPATCH_FIRST)
        assertEquals(listOf("https://d1", "https://local.host"),
            DispatchPolicyManager.mergeHttpsUrls("dispatch-first", dispatched))
        assertEquals(listOf("wss://w1", "wss://local.host", "ws://ws.local"),
            DispatchPolicyManager.mergeWssUrls("dispatch-first", dispatched))

        assertTrue(DispatchPolicyManager.remove("dispatch-first"))
        assertFalse(DispatchPolicyManager.remove("dispatch-first"))
        assertEquals(listOf("https://d1"), DispatchPolicyManager.mergeHttpsUrls("dispatch-first", dispatched))
    }
}
