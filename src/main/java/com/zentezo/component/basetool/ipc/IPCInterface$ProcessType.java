package com.zentezo.component.basetool.ipc;

/**
 * Tells the app's main process apart from any other process.
 */
public enum IPCInterface$ProcessType {
    MAIN,
    NON_MAIN
}
