/*
 * Empty abstract base class with no members.
 */
package com.ralrotec.ivoice.common.utils;

public abstract class UtilsBaseOne {
}
