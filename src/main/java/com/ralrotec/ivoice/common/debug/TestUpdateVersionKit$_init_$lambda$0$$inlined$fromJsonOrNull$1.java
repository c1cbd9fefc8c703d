/*
 * Concrete TypeToken subclass that fixes VersionUpdateConfig as its type argument, so Gson can
 * read that type at runtime despite erasure.
 */
package com.ralrotec.ivoice.common.debug;

import com.google.gson.reflect.TypeToken;
import com.ralrotec.ivoice.common.models.VersionUpdateConfig;

public final class TestUpdateVersionKit$_init_$lambda$0$$inlined$fromJsonOrNull$1 extends TypeToken<VersionUpdateConfig> {
}
