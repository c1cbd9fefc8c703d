package com.ralrotec.ivoice.boot.core;

/**
 * Abstract base for a task's runner: bootRun2 gets the name of the task that runs.
 */
public abstract class CoreBase {
    public abstract void bootRun2(String task);
}
