package com.zentezo.quasafen.lthrift.service

/**
 * Where a call's callback runs: on the main thread, or on the thread that finished the call.
 */
enum class Dispatcher {
    MAIN,
    CURRENT,
}
