/*
 * Declares a source of character and user-timbre data for the timbre view model. It exposes two
 * StateFlow streams to observe and Continuation-taking suspend methods to fetch, select, refresh
 * and page through data, plus a setter for a Repository callback.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import viewmodel.Repository;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

public interface TimbreCharacterDataSource {
    void setCallback(@NonNull Repository callback);

    @NonNull
    StateFlow observeCharacters();

    @NonNull
    StateFlow observeUserTimbres();

    Object fetchCharacterDetail(@Nullable Long speakerId, boolean force, @NonNull Continuation continuation);

    Object updateCharacterSelection(long characterId, boolean selected, boolean includeSpeaker, boolean includeEducation, @NonNull Continuation continuation);

    Object refreshCharacters(long characterId, boolean includeSpeaker, boolean selected, @NonNull Continuation continuation);

    Object getUserTimbreCharactersAllPages(boolean forceRefresh, @Nullable Integer pageSize, @NonNull Continuation continuation);

    abstract class DefaultImpls {
        /**
         * Kotlin default-argument bridge. Bit 0 of i resets forceRefresh to false and bit 1 resets
         * pageSize to null before delegating, so i = 3 calls
         * getUserTimbreCharactersAllPages(false, null, continuation). A non-null obj marks a super
         * call, which is rejected.
         */
        public static Object getUserTimbreCharactersAllPages$default(TimbreCharacterDataSource receiver, boolean forceRefresh, @Nullable Integer pageSize, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserTimbreCharactersAllPages");
            }
            if ((i & 1) != 0) {
                forceRefresh = false;
            }
            if ((i & 2) != 0) {
                pageSize = null;
            }
            return receiver.getUserTimbreCharactersAllPages(forceRefresh, pageSize, continuation);
        }
    }
}
