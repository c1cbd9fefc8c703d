/*
 * Reads one boolean preference for the call: the call argument names the preferences, the request
 * Bundle supplies "key" and "defValue", and the stored value, or the default when the key is
 * absent, comes back under "value".
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import prefs.SharedPreferencesHelper;

public class GetBooleanHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public GetBooleanHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        String key = bundle.getString("key");
        // A request without defValue falls back to false.
        boolean defValue = bundle.getBoolean("defValue");
        SharedPreferences preferences = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0);
        Bundle result = new Bundle();
        result.putBoolean("value", preferences.getBoolean(key, defValue));
        return result;
    }
}
