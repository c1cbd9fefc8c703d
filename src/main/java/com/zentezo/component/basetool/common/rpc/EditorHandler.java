/*
 * Applies a batch of preference edits as a single commit: handle opens one editor on the named
 * preferences, passes each Bundle of the "editor_bundles" list to applyEdit in list order, then
 * commits once and reports the outcome under "result".
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import prefs.SharedPreferencesHelper;

public class EditorHandler implements SharedPreferencesProvider.RpcHandler {
    public Context context;

    public EditorHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handle(String name, Bundle bundle) {
        SharedPreferences.Editor editor = SharedPreferencesHelper.getSharedPreferences(this.context, name, 0).edit();
        ArrayList parcelableArrayList = bundle.getParcelableArrayList("editor_bundles");
        // Without the list nothing is written and the caller gets result false.
        if (parcelableArrayList == null) {
            Bundle failed = new Bundle();
            failed.putBoolean("result", false);
            return failed;
        }
        Iterator it = parcelableArrayList.iterator();
        while (it.hasNext()) {
            applyEdit(editor, (Bundle) it.next());
        }
        Bundle result = new Bundle();
        // commit writes synchronously and returns false when the write fails, so the caller learns
        // whether the whole batch persisted.
        result.putBoolean("result", editor.commit());
        return result;
    }

    public final void applyEdit(SharedPreferences.Editor editor, Bundle bundle) {
        String key = bundle.getString("key");
        // A missing editor_method reads as 0 and, like any value outside 1 to 8, is skipped; e.g.
        // key "a", method 3 and value 5 become putInt("a", 5).
        int method = bundle.getInt("editor_method");
        if (method == 1) {
            editor.putString(key, bundle.getString("value"));
        } else if (method == 2) {
            ArrayList stringArrayList = bundle.getStringArrayList("value");
            // Bundle has no string set type, so sets arrive as string lists and are rebuilt here;
            // a missing list puts null, which removes the key.
            editor.putStringSet(key, stringArrayList == null ? null : new HashSet(stringArrayList));
        } else if (method == 3) {
            editor.putInt(key, bundle.getInt("value"));
        } else if (method == 4) {
            editor.putLong(key, bundle.getLong("value"));
        } else if (method == 5) {
            editor.putFloat(key, bundle.getFloat("value"));
        } else if (method == 6) {
            editor.putBoolean(key, bundle.getBoolean("value"));
        } else if (method == 7) {
            editor.remove(key);
        } else if (method == 8) {
            // The Editor performs clear before every put of the batch at commit time, wherever
            // method 8 sat in the list.
            editor.clear();
        }
    }
}
