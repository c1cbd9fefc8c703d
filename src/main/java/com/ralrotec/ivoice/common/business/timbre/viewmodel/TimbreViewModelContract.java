/*
 * Declares what a timbre view model offers: a StateFlow of timbre state, get, set and clear of the
 * current TimbreModel, preview stopping, character selection by id, and teardown.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import com.ralrotec.ivoice.common.models.TimbreModel;

import kotlinx.coroutines.flow.StateFlow;

public interface TimbreViewModelContract {
    
    StateFlow observeTimbreState();

    void setTimbre(TimbreModel timbre);

    TimbreModel getTimbre();

    void clearTimbre();

    void stopPreview();

    void selectCharacter(long characterId);
    
    void onDestroy();
}
