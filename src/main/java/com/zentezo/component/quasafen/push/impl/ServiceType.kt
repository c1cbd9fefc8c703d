/*
 * Maps wire strings to a closed set of singleton service types. fromOperation matches a bare
 * operation name. fromJson reads a JSON message and matches its "service" field against the first
 * eight types or, when "service" is absent, its "type" field against pong and push. parse passes
 * its input to fromJson, with null turned into an empty string. Input that matches no type is
 * logged and raised as IllegalArgumentException.
 */
package com.zentezo.component.quasafen.push.impl

import quasafen.report.QuasaFenLogger
import org.json.JSONObject

/**
 * alias defaults to name, and only UnsetAliasType, SubscribeType and UnsubscribeType differ, but
 * no lookup here reads it.
 */
sealed class ServiceType(val name: String, val alias: String = name) {

    object RegDeviceType : ServiceType("regDevice")
    object SetAliasType : ServiceType("setAlias")
    object UnsetAliasType : ServiceType("unsetAlias", "clearAlias")
    object SubscribeType : ServiceType("subscribe", "subscribeTopic")
    object UnsubscribeType : ServiceType("unsubscribe", "unSubscribeTopic")
    object AckType : ServiceType("ack")
    object ClientStateType : ServiceType("clientState")
    object PingType : ServiceType("ping")
    object PongType : ServiceType("pong")
    object PushType : ServiceType("push")

    companion object ServiceTypeLookup {
        /**
         * The type of a message the socket received, as [fromJson] reads it.
         */
        fun parse(content: String?): ServiceType = fromJson(content.orEmpty())

        /**
         * Matches on name only, never alias, so "clearAlias" is logged and then throws.
         */
        fun fromOperation(operation: String) : ServiceType {
            return when (operation) {
                RegDeviceType.name -> RegDeviceType
                SetAliasType.name -> SetAliasType
                UnsetAliasType.name -> UnsetAliasType
                SubscribeType.name -> SubscribeType
                UnsubscribeType.name -> UnsubscribeType
                AckType.name -> AckType
                ClientStateType.name -> ClientStateType
                PingType.name -> PingType
                PongType.name -> PongType
                PushType.name -> PushType
                else -> {
                    QuasaFenLogger.logError("ServiceType", "cannot find service type: " + operation)
                    throw IllegalArgumentException("unknown service type: $operation")
                }
            }
        }

        /**
         * Every path that does not return reaches the throw at the end. For example,
         * {"service":"ping"} gives PingType, but {"service":"push"} throws, because "type" is not
         * checked when "service" is present.
         */
        fun fromJson(content: String): ServiceType {
            try {
                val jsonObject = JSONObject(content)

                if (jsonObject.has("service")) {
                    val service: String = jsonObject.getString("service")

                    when (service) {
                        RegDeviceType.name -> return RegDeviceType
                        SetAliasType.name -> return SetAliasType
                        UnsetAliasType.name -> return UnsetAliasType
                        SubscribeType.name -> return SubscribeType
                        UnsubscribeType.name -> return UnsubscribeType
                        AckType.name -> return AckType
                        ClientStateType.name -> return ClientStateType
                        PingType.name -> return PingType
                    }
                } else if (jsonObject.has("type")) {
                    val type:String = jsonObject.getString("type")
                    // PongType and PushType can be reached only here, through "type".
                    when (type) {
                        PongType.name -> return PongType
                        PushType.name -> return PushType
                    }
                }

            } catch (e: Exception) {
                // Parse errors are only logged; control then falls through to the throw below, so
                // callers see IllegalArgumentException rather than the JSON error.
                QuasaFenLogger.logThrowable("ServiceType", e)
            }

            throw IllegalArgumentException("unknown service type: $content")
        }
    }
}
