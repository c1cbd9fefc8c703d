package com.zentezo.component.basetool.ipc

/**
 * Cross-process messaging between the app's processes.
 */
interface IPCInterface {
    /**
     * Tells the app's main process apart from any other process.
     */
    enum class ProcessType {
        MAIN,
        NON_MAIN
    }
}
