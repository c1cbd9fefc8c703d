package com.zentezo.component.quasafen.transport.http.ws

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the Map<String, String> type arguments available to Gson at runtime.
 */
private class StringMapTypeToken : TypeToken<Map<String, String>>()
