/*
 * Reads one float from the named preferences: "key" picks the entry, and "defValue" is returned
 * when it is absent. An omitted "defValue" reads as 0.0f, and the answer goes back under "value".
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class GetFloatHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22444);
    String key = bundle.getString("key");
    float defValue = bundle.getFloat("defValue");
    Bundle result = new Bundle();
    result.putFloat("value", PreferencesHelper.getSharedPreferences(name, 0).getFloat(key, defValue));
    BlockTracer2.exit(22444);
    return result;
  }
}
