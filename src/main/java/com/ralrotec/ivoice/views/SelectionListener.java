package com.ralrotec.ivoice.views;

import extraction.ExtractionEntity;

/**
 * Selection and deselection arrive as separate calls carrying the affected ExtractionEntity.
 */
public interface SelectionListener {
    /**
     * 当条目被选中时调用
     * @param item 被选中的条目
     */
    void onItemSelected(ExtractionEntity item);

    /**
     * 当条目被取消选中时调用
     * @param item 被取消选中的条目
     */
    void onItemDeselected(ExtractionEntity item);
}
