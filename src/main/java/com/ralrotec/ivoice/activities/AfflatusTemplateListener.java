/*
 * Callback interface with two methods: one asking the home screen for a redeem clipboard check,
 * and one reporting a tapped template with its tab, item layout, model and position.
 */
package com.ralrotec.ivoice.activities;

import com.ralrotec.ivoice.common.models.AfflatusTabBean;
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout;

public interface AfflatusTemplateListener {
    void requestRedeemClipboardCheckFromHome();
    void clickAfflatusTemplate(AfflatusTabBean afflatusTabBean, AfflatusTemplateItemLayout afflatusTemplateItemLayout, AfflatusTemplateModel afflatusTemplateModel, int position);
}
