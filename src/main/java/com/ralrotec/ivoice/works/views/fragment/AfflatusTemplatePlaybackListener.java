/*
 * Callback for template events: one method reports a template's playback state change, the other a
 * character chosen for a template, given both by id and as a detail model.
 */
package com.ralrotec.ivoice.works.views.fragment;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;
import com.ralrotec.ivoice.common.models.CharacterDetailModel;
import com.ralrotec.ivoice.player.PlaybackState;

public interface AfflatusTemplatePlaybackListener {
    void onTemplatePlaybackStateChanged(AfflatusTemplateModel template, PlaybackState state);

    void onTemplateCharacterSelected(AfflatusTemplateModel template, long characterId, CharacterDetailModel character);
}
