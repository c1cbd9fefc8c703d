/*
 * Holds the per-request state that chain links read and replace: the current request, which starts
 * as the original, plus a stage, a state, an event context and a string-keyed extras map.
 */
package com.zentezo.component.quasafen.transport.interfaces

import app.timing2.ConnectionEventListener
import event.EventContext
import app.timing2.TimingEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import java.util.UUID

open class Task(val originalRequest: ChainContext, val eventListener: ConnectionEventListener = TimingEventListener()) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    public val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * A random UUID with its dashes removed, leaving 32 hex characters.
     */
    public val taskId: String = UUID.randomUUID().toString().replace("-", "")
    open var request: ChainContext = originalRequest
    public val context: EventContext = EventContext()
    private val extras: MutableMap<String, Any?> = mutableMapOf()

    public var stage: Stage = Stage.Dispatch
    public var state: State = State.Idle

    fun putExtra(key: String, value: Any?) {
        extras.put(key, value)
    }

    fun getExtra(key: String): Any? {
        return extras.get(key)
    }

    enum class Stage(val value: Int) {
        Dispatch(0),
        Dns(1),
        Connect(2),
        SecureConnect(3),//握手
        Sending(4),
        Waiting(5),
        Receiving(6),
        /**
         * Complete uses -1, so it falls outside the 0 to 6 order of the in-progress stages.
         */
        Complete(-1)
    }

    sealed class State {
        object Idle : State()
        class Data(val value: Any?) : State()
        object Finished : State()
    }
}
