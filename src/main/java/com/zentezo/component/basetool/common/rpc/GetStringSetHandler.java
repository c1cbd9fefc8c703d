/*
 * Reads a string set preference and returns it as a string list under "value", since Bundle cannot
 * hold a Set; list order follows the set's iteration order.
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import prefs.SharedPreferencesHelper;

public class GetStringSetHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public GetStringSetHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        String key = bundle.getString("key");
        Set stringSet = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0).getStringSet(key, null);
        // An absent key yields a null reply rather than an empty list, so callers must check the
        // whole reply for null.
        if (stringSet == null) {
            return null;
        }
        Bundle result = new Bundle();
        result.putStringArrayList("value", new ArrayList(stringSet));
        return result;
    }
}
