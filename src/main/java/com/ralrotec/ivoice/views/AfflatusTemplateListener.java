/*
 * Callback receiving the item layout, template model and index on a template click.
 */
package com.ralrotec.ivoice.views;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;

public interface AfflatusTemplateListener {
    void onTemplateClick(AfflatusTemplateItemLayout layout, AfflatusTemplateModel template, int topIndex);
}
