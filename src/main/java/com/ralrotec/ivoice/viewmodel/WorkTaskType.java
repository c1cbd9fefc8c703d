package com.ralrotec.ivoice.viewmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The task of a sing work: a cover song (task type 0) or voice-change dubbing (task type 1).
 */
@Keep
public enum WorkTaskType implements Serializable {
    COVER_SING(0),
    DUBBING(1);

    private final int taskType;

    WorkTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }
}
