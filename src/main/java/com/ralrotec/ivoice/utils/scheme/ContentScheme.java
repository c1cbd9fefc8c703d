/*
 * An empty abstract type with no members; subclasses define everything.
 */
package com.ralrotec.ivoice.utils.scheme;

public abstract class ContentScheme {
}
