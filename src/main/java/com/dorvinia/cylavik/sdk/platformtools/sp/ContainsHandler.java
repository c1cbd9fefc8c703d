/*
 * Answers whether the named preferences hold an entry for the request's "key", and puts the
 * boolean under "value" in a new bundle; the preferences name comes from the provider call's
 * argument.
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

public class ContainsHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22327);
    String key = bundle.getString("key");
    Bundle result = new Bundle();
    result.putBoolean("value", PreferencesHelper.getSharedPreferences(name, 0).contains(key));
    BlockTracer2.exit(22327);
    return result;
  }
}
