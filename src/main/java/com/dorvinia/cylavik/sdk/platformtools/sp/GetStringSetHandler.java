/*
 * Reads a string set from the named preferences under "key" and sends it back under "value" as an
 * ArrayList, because the reply bundle carries a list rather than a set.
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.Set;

public class GetStringSetHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22519);
    String key = bundle.getString("key");
    Set<String> stringSet = PreferencesHelper.getSharedPreferences(name, 0).getStringSet(key, null);
    // When the key is absent the whole reply is null rather than an empty bundle, so callers must
    // check for null; the list's element order follows the set's iteration order.
    if (stringSet != null) {
      Bundle result = new Bundle();
      result.putStringArrayList("value", new ArrayList<>(stringSet));
      BlockTracer2.exit(22519);
      return result;
    }
    BlockTracer2.exit(22519);
    return null;
  }
}
