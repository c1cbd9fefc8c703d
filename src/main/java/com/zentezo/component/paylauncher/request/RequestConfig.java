/*
 * Empty abstract class with no members, so it can serve only as a base type to extend.
 */
package com.zentezo.component.paylauncher.request;

public abstract class RequestConfig {
}
