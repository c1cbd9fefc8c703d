/*
 * Reads one float preference for the call: the argument names the preferences, the request gives
 * "key" and "defValue", and the stored value or that default is returned under "value".
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import prefs.SharedPreferencesHelper;

public class GetFloatHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public GetFloatHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        String key = bundle.getString("key");
        // A request without defValue falls back to 0.0f.
        float defValue = bundle.getFloat("defValue");
        SharedPreferences preferences = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0);
        Bundle result = new Bundle();
        result.putFloat("value", preferences.getFloat(key, defValue));
        return result;
    }
}
