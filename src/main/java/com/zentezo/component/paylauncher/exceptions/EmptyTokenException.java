/*
 * Unchecked exception for an empty token that always carries the fixed message "token is empty".
 */
package com.zentezo.component.paylauncher.exceptions;

public final class EmptyTokenException extends RuntimeException {
    public EmptyTokenException() {
        super("token is empty");
    }
}
