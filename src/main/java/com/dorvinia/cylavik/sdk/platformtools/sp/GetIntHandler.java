/*
 * Reads one int from the named preferences: "key" picks the entry, and "defValue" is returned when
 * it is absent. An omitted "defValue" reads as 0, and the answer goes back under "value".
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class GetIntHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22470);
    String key = bundle.getString("key");
    int defValue = bundle.getInt("defValue");
    Bundle result = new Bundle();
    result.putInt("value", PreferencesHelper.getSharedPreferences(name, 0).getInt(key, defValue));
    BlockTracer2.exit(22470);
    return result;
  }
}
