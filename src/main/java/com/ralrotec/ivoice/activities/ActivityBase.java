/*
 * Declares an abstract class with no members, so it can only be extended.
 */
package com.ralrotec.ivoice.activities;

public abstract class ActivityBase {
}
