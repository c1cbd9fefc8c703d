/*
 * Empty abstract base type; it declares no members and adds no behaviour.
 */
package com.ralrotec.ivoice.common.view.dialog;

public abstract class DialogBase {
}
