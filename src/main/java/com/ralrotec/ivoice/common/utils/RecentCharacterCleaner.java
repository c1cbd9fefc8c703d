/*
 * Resets the stored recent character by overwriting its id, name and avatar URL preference keys
 * with 0 and empty strings, rather than removing the keys.
 */
package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import prefs.PreferenceStore;

public final class RecentCharacterCleaner {

    public static final RecentCharacterCleaner INSTANCE = new RecentCharacterCleaner();


    public final void clearRecentCharacter() {
        BlockTracer2.enter(16925);
        PreferenceStore.putLong("home_recent_character_id", 0L);
        PreferenceStore.putString("home_recent_character_name", "");
        PreferenceStore.putString("home_recent_character_avatar_url", "");
        BlockTracer2.exit(16925);
    }

}
