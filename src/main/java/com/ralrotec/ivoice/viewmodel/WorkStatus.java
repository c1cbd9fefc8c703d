/*
 * Four plain constants with no stored codes, identified only by name and ordinal.
 */
package com.ralrotec.ivoice.viewmodel;

import java.io.Serializable;

public enum WorkStatus implements Serializable {
    SUCCESS,
    QUEUED,
    SYNTHESIZING,
    FAILED
}
