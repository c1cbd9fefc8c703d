/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.ralrotec.ivoice.sdk.notification;

public abstract class NotificationStyleSpec {
}
