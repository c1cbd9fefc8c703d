/*
 * Exposes one localized string, read from string resources once when the class is initialized,
 * through a static field and a static getter.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import com.ralrotec.ivoice.common.R;

import app.common.ResourceUtils;

public abstract class CharacterDetailTexts {
    /**
     * Resolved once during class initialization, so the value stays fixed for the life of the
     * process.
     */
    public static final String characterDetailRequestResultText = ResourceUtils.getString(R.string.text_common_characterdetailrequestresult_text_001);

    public static final String getCharacterDetailRequestResultText() {
        return characterDetailRequestResultText;
    }
}
