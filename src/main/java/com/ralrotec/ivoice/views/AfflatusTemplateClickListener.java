/*
 * Callback for a template click, receiving the tab bean, item layout, template model and a
 * top-level index.
 */
package com.ralrotec.ivoice.views;

import com.ralrotec.ivoice.common.models.AfflatusTabBean;
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;

public interface AfflatusTemplateClickListener {
    void clickAfflatusTemplate(AfflatusTabBean bean, AfflatusTemplateItemLayout layout, AfflatusTemplateModel template, int topIndex);
}
