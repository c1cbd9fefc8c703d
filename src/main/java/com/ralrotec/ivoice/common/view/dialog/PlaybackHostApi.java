/*
 * Contract for a host that supplies its current text and is told about a change as the old and new
 * text.
 */
package com.ralrotec.ivoice.common.view.dialog;

public interface PlaybackHostApi {
    String getText();
    void onTextChanged(String oldText, String newText);
}
