/*
 * Callback pair for a page's primary and secondary actions.
 */
package com.ralrotec.ivoice.views;

public interface PageActionListener {
    void onPrimaryAction();

    void onSecondaryAction();
}
