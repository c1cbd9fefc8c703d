/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.ralrotec.ivoice.fragment.dialog;

public abstract class VisibilityDialogBase {
}
