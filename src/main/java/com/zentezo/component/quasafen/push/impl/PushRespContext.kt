/*
 * Pairs an operation name with optional appId, hostApp and url values.
 */
package com.zentezo.component.quasafen.push.impl

data class PushRespContext(val operation:String, val appId:String?, val hostApp:String?, val url:String?)
