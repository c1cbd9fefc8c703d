/*
 * Declares navigation entry points for works: sharing from a FragmentActivity, opening the works
 * list and the creation screen, and opening character detail.
 */
package com.ralrotec.ivoice.common.business.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralrotec.ivoice.common.models.CharacterDetailModel;
import com.ralrotec.ivoice.common.models.CommonShareParams;

public interface WorksNavigator {
    void shareWorks(@NonNull FragmentActivity context,@Nullable CommonShareParams params);
    void openWorksList(@NonNull Context context);
    void openCharacterDetail(@NonNull Context context,@Nullable CharacterDetailModel characterData);
    /**
     * Takes a nullable character id alongside the nullable model, so callers may pass either, both
     * or neither at this interface.
     */
    void openCharacterDetailWithId(@NonNull Context context, @Nullable CharacterDetailModel characterData, @Nullable Long characterId);

    void openCreateWorks(@NonNull Context context);
}
