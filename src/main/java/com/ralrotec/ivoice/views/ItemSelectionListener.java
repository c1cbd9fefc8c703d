/*
 * Callback told when an extraction file entity is selected or deselected.
 */
package com.ralrotec.ivoice.views;

import app.media.task.ExtractionFileEntity;

public interface ItemSelectionListener {
    void onItemSelected(ExtractionFileEntity item);
    void onItemDeselected(ExtractionFileEntity item);
}
