/*
 * Reads one boolean from the named preferences for a caller: "key" picks the entry, and "defValue"
 * is returned when it is absent. An omitted "defValue" reads as false, and the answer goes back
 * under "value".
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class GetBooleanHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22435);
    String key = bundle.getString("key");
    boolean defValue = bundle.getBoolean("defValue");
    Bundle result = new Bundle();
    result.putBoolean("value", PreferencesHelper.getSharedPreferences(name, 0).getBoolean(key, defValue));
    BlockTracer2.exit(22435);
    return result;
  }
}
