/*
 * Callback that fills one template item layout from its model, given the item's position as index.
 */
package com.ralrotec.ivoice.views;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;

/**
 * 灵感素材绑定协议
 */
public interface AfflatusItemBinder {

    void bindTemplateItem(AfflatusTemplateItemLayout afflatusTemplateItem, AfflatusTemplateModel afflatusTemplateModel, int index);

}
