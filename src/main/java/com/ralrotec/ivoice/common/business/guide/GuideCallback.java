/*
 * Lets a caller read a boxed target id and receive a character's detail model.
 */
package com.ralrotec.ivoice.common.business.guide;

import com.ralrotec.ivoice.common.models.CharacterDetailModel;

public interface GuideCallback {
    Long getTargetId();

    void bindCharacter(CharacterDetailModel characterDetailModel);
}
