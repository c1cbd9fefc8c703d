/*
 * Keeps a name-to-command map that the bridge installer fills and queries. registerDefaults adds
 * the six built-in commands once, register adds or replaces a command by its actionName, and the
 * lookups read the same map.
 */
package com.ralrotec.ivoice.common.webview.jsb

import com.ralrotec.ivoice.common.webview.jsb.methods.CloseWebVCHandler
import com.ralrotec.ivoice.common.webview.jsb.methods.GetAppInfoHandler
import com.ralrotec.ivoice.common.webview.jsb.methods.GetH5TokenHandler
import com.ralrotec.ivoice.common.webview.jsb.methods.GetSessionUserHandler
import com.ralrotec.ivoice.common.webview.jsb.methods.ToActionHandler
import com.ralrotec.ivoice.common.webview.jsb.methods.ToShareMethod

/**
 * 处理器注册中心。新增能力时把 [JsbCommand] 实例写进 [registerDefaults] 即可，
 * 不需要改动 [JsbBridgeInstaller]。
 */
object JsbHandlerRegistry {

    /**
     * Keyed by each command's actionName.
     */
    private val handlers: MutableMap<String, JsbCommand> = mutableMapOf()

    fun registerDefaults() {
        // Any existing entry makes this return early, so repeated installs don't re-register; this
        // includes the case where only a custom handler was registered before.
        if (handlers.isNotEmpty()) return
        register(CloseWebVCHandler)
        register(GetAppInfoHandler)
        register(GetSessionUserHandler)
        register(ToActionHandler)
        register(GetH5TokenHandler)
        register(ToShareMethod)
    }

    fun register(handler: JsbCommand) {
        // A later command with the same actionName replaces the earlier one.
        handlers[handler.actionName] = handler
    }

    fun findHandler(name: String): JsbCommand? = handlers[name]

    fun hasHandler(name: String): Boolean = handlers.containsKey(name)
}
