/*
 * Callback with two outcomes: one method to confirm an action, one to cancel it.
 */
package com.ralrotec.ivoice.views;

public interface ActionCallback {

    void onConfirm();

    void onCancel();
}
