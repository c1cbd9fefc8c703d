/*
 * Empty abstract class with no members, usable only as a base type to extend.
 */
package com.zentezo.component.paylauncher.request;

public abstract class PayRequest {
}
