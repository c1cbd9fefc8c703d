/*
 * Contract for favorite handling: a state flow carrying the favorite character list, a toggle by
 * character id, and subscribe, unsubscribe and destroy hooks.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import com.ralrotec.ivoice.common.models.CharacterModel;
import java.util.List;
import kotlinx.coroutines.flow.StateFlow;
import viewmodel.Repository;

public interface FavoriteController {
    StateFlow<Repository<List<CharacterModel>>> getFavoriteState();

    void onDestroy();

    void subscribe();

    void toggleFavorite(long characterId);

    void unsubscribe();
}
