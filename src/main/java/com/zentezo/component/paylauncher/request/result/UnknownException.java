/*
 * Unchecked exception with no message or cause, built only through the implicit no-argument
 * constructor.
 */
package com.zentezo.component.paylauncher.request.result;

public final class UnknownException extends RuntimeException {
}
