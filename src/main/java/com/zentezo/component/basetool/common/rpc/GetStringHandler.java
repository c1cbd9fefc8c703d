/*
 * Reads one string preference for the call: the argument names the preferences, the request gives
 * "key" and "defValue", and the stored value or that default is returned under "value".
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import prefs.SharedPreferencesHelper;

public class GetStringHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public GetStringHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        String key = bundle.getString("key");
        // Without defValue the default is null, so an absent key gives a reply whose value is
        // null.
        String defValue = bundle.getString("defValue");
        SharedPreferences preferences = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0);
        Bundle result = new Bundle();
        result.putString("value", preferences.getString(key, defValue));
        return result;
    }
}
