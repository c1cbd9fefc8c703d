package com.zentezo.component.quasafen.diagnosis.entity

import org.junit.Assert.assertEquals
import org.junit.Test

/** The traceroute stage of the network diagnosis as its screen shows it. */
class TracerouteResultTest {

    @Test
    fun hopsShowOneLinePerHopWithLostProbesAsStars() {
        val items = listOf(
            TracerouteItem(1, "10.0.0.1", 1.5f), TracerouteItem(1, "10.0.0.1", 2f), TracerouteItem(1, "10.0.0.1", -1f),
            TracerouteItem(2, "*"), TracerouteItem(2, "*"), TracerouteItem(2, "*"),
        )
        val trace = TracerouteResult(host = "example.org", hopGateway = "*", items = items)
        assertEquals("1   10.0.0.1   1.5ms,2.0ms,*\n2   *   *,*,*", trace.toUIString())
        assertEquals("*", trace.targetIp)
    }

    @Test
    fun aTimeoutAndAnErrorShowNoHops() {
        assertEquals("traceroute timeout", TracerouteResult(host = "example.org", items = mutableListOf()).toUIString())
        val failed = TracerouteResult(host = "example.org", error = "traceroute error:boom")
        assertEquals("", failed.toUIString())
        assertEquals("traceroute error:boom", failed.response)
    }
}
