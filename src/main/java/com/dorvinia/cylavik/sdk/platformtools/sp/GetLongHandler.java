/*
 * Reads one long from the named preferences: "key" picks the entry, and "defValue" is returned
 * when it is absent. An omitted "defValue" reads as 0L, and the answer goes back under "value".
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class GetLongHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22502);
    String key = bundle.getString("key");
    long defValue = bundle.getLong("defValue");
    Bundle result = new Bundle();
    result.putLong("value", PreferencesHelper.getSharedPreferences(name, 0).getLong(key, defValue));
    BlockTracer2.exit(22502);
    return result;
  }
}
