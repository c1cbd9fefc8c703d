/*
 * Holds the current alias list behind an IAliasProvider binder stub; getAilas returns the stored
 * copy-on-write list itself, and setAliases replaces its contents in place.
 */
package com.zentezo.component.quasafen.push.stub

import com.zentezo.component.quasafen.push.aidl.IAliasProvider
import java.util.concurrent.CopyOnWriteArrayList

class AliasProvider : IAliasProvider.Stub() {

    private var aliases: MutableList<String> = CopyOnWriteArrayList<String>()

    override fun getAilas(): List<String> {
        return aliases
    }

    /**
     * set 相当于 add + clear , 对于外界来说 它内部依然是不知道的
     */
    fun setAliases(alias: List<String>) {
        // Passing in the stored list itself is skipped, because clear would empty it before addAll
        // could copy from it.
        if (aliases === alias) return
        aliases.clear()
        aliases.addAll(alias)
    }

    fun clearAliases() {
        aliases.clear()
    }
}
