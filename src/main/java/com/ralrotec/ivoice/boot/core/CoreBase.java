package com.ralrotec.ivoice.boot.core;

/**
 * Empty abstract base; declares no members and cannot be instantiated directly.
 */
public abstract class CoreBase {
}
