/*
 * Per-position template contract: bind a model at a list position, return that position's item
 * layout, and report whether it is enabled.
 */
package com.ralrotec.ivoice.fragment;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout;

public interface TemplateItemHost {
    void bindTemplate(int position, AfflatusTemplateModel afflatusTemplateModel);

    AfflatusTemplateItemLayout getItemLayout(int position);

    boolean isTemplateEnabled(int position);
}
