/*
 * Models a component tree parsed from JSON with the shared Gson instance. MapTypeAdapter is
 * registered for HashMap<String, Any>, the type of extra. Lookups pick the per-environment host or
 * config by env name.
 */
package com.zentezo.component.basetool.env

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

val gson: Gson = GsonBuilder()
  .registerTypeAdapter(object : TypeToken<HashMap<String, Any>>() {}.type, MapTypeAdapter()).create()

data class Component(
  val version: String,
  val name: String,
  val subComponent: List<Component>?,
  val serverEnv: List<ServerEnv>?,
  val extra: HashMap<String, Any>?
) {

  fun getServerHostOnEnv(env: String): String? {
    // The first entry whose env matches wins. A null list or no match gives null.
    return serverEnv?.find { it?.env == env }?.serverHost
  }

  fun getServerConfigOnEnv(env: String): HashMap<String, Any>? {
    return serverEnv?.find { it?.env == env }?.serverConfig
  }


  fun <T> getExtra(key: String): T? {
    return try {
      // T is erased, so the cast is unchecked and a wrong T surfaces at the caller's use site. A
      // null map or a missing key returns null.
      extra?.get(key) as? T
    } catch (e: Exception) {
      null
    }
  }

  companion object {
    @JvmStatic
    fun parseComponentConfig(config: String): Component {
      return gson.fromJson(config, Component::class.java)
    }
  }

}
