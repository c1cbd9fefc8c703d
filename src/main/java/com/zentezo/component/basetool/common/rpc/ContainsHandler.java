/*
 * Answers a contains query for the call: the call argument names the preferences, the request
 * Bundle supplies "key", and the reply Bundle carries under "value" a boolean saying whether that
 * key is stored.
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import prefs.SharedPreferencesHelper;

public class ContainsHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public ContainsHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        String key = bundle.getString("key");
        SharedPreferences preferences = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0);
        Bundle result = new Bundle();
        result.putBoolean("value", preferences.contains(key));
        return result;
    }
}
