package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Favorite state is exposed as a StateFlow, and each toggle is keyed by a character id.
 */
public interface FavoriteController {
    StateFlow getFavoriteState();

    void onDestroy();

    void subscribe();

    void toggleFavorite(long characterId);

    void unsubscribe();
}
