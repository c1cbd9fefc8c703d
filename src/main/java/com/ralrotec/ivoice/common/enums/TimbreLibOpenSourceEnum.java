/*
 * Two plain constants with no fields, declared DEFAULT then SOUND_SQUARE_MORE.
 */
package com.ralrotec.ivoice.common.enums;

import java.io.Serializable;

public enum TimbreLibOpenSourceEnum implements Serializable {
    DEFAULT,
    SOUND_SQUARE_MORE;

}
