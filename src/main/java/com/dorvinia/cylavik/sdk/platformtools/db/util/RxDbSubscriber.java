/*
 * Abstract base type with no members of its own.
 */
package com.dorvinia.cylavik.sdk.platformtools.db.util;

public abstract class RxDbSubscriber {
}
