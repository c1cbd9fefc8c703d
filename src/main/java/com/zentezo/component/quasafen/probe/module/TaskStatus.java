package com.zentezo.component.quasafen.probe.module;

/**
 * How a probe task ended: done, stopped by its caller, or its host could not be resolved.
 */
public enum TaskStatus {
    TASK_STATUS_SUCCESSFUL,
    TASK_STATUS_USER_STOP,
    TASK_STATUS_ERROR_UNKNOW_HOST
}
