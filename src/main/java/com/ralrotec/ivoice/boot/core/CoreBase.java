package com.ralrotec.ivoice.boot.core;

/**
 * Abstract base for a task's runner: bootRun gets the name of the task that runs.
 */
public abstract class CoreBase {
    public abstract void bootRun(String task);
}
