/*
 * An empty abstract class with no members, state or behavior.
 */
package com.zentezo.component.paylauncher.request;

public abstract class PayRequestBase {
}
