/*
 * Immutable event holding one integer code, readable directly or through the Lombok getter.
 */
package com.ralrotec.ivoice.common.business.event;

import lombok.Getter;

/**
 * Code 事件
 */

public final class CodeEvent {

    @Getter
    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
