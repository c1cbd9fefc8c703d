/*
 * Empty abstract base class; subclasses inherit only the type.
 */
package com.zentezo.component.quasafen.push.impl;

public abstract class PushSupport {
}
