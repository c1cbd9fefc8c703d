/*
 * An empty marker interface that declares no methods for implementers to supply.
 */
package com.geetest.onelogin.listener;

public interface Base {
}
