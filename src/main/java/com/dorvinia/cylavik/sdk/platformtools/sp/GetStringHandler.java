/*
 * Reads one string from the named preferences: "key" picks the entry, and "defValue" is returned
 * when it is absent. An omitted "defValue" reads as null, so the "value" in the reply can be null.
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class GetStringHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22512);
    String key = bundle.getString("key");
    String defValue = bundle.getString("defValue");
    Bundle result = new Bundle();
    result.putString("value", PreferencesHelper.getSharedPreferences(name, 0).getString(key, defValue));
    BlockTracer2.exit(22512);
    return result;
  }
}
