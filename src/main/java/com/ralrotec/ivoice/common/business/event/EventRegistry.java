/*
 * A final class with no fields or methods; it holds nothing.
 */
package com.ralrotec.ivoice.common.business.event;

public final class EventRegistry {
}
