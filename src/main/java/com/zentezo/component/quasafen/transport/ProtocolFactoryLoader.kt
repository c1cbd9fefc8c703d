/*
 * Creates each listed factory class by reflection and collects what its build() returns, in the
 * order the classes are listed.
 */
package com.zentezo.component.quasafen.transport

import app.timing2.WebsocketTransport

class ProtocolFactoryLoader {

    // Factories are looked up by name; those not on the classpath are skipped.
    private val factoryClassNames = listOf(
        "com.zentezo.component.quasafen.transport.http.HttpProtocolHandlerFactory",
        "com.zentezo.component.quasafen.transport.ws.WebsocketProtocolHandlerFactory",
        "com.zentezo.component.quasafen.transport.http.ws.HttpWsProtocolHandlerFactory",
    )

    fun createHandlers(): List<WebsocketTransport> {
        // A factory that fails to load gives null here and is dropped, so the list can be shorter
        // than factoryClassNames, or even empty.
        return factoryClassNames.mapNotNull {
            loadFactory(it)?.build()
        }
    }

    private fun loadFactory(className: String): ProtocolHandlerFactory? {
        return try {
            // This needs a public no-argument constructor. A missing class, a failing constructor
            // or a class that is not a ProtocolHandlerFactory each throw an Exception, which ends
            // up as null below.
            Class.forName(className).getConstructor().newInstance() as ProtocolHandlerFactory
        } catch (e: Exception) {
            null
        }
    }
}
