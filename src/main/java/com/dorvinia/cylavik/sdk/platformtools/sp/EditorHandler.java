/*
 * Applies a batch of preference edits, sent as a list of bundles under "editor_bundles", to the
 * named preferences through a single editor, and reports whether saving worked under "result".
 * handle creates the editor, passes each bundle to applyEdit in list order, then commits once, so
 * the whole batch is written by one commit.
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditorHandler implements SharedPreferencesProvider.SpCallHandler {
  @Override // com.dorvinia.cylavik.sdk.platformtools.sp.SharedPreferencesProvider.SpCallHandler
  public Bundle handle(String name, Bundle bundle) {
    BlockTracer2.enter(22384);
    SharedPreferences.Editor editor = PreferencesHelper.getSharedPreferences(name, 0).edit();
    List<Bundle> parcelableArrayList = bundle.getParcelableArrayList("editor_bundles");
    // Without the list nothing is edited or committed and the result is false; an empty list still
    // reaches the commit.
    if (parcelableArrayList == null) {
      Bundle result = new Bundle();
      result.putBoolean("result", false);
      BlockTracer2.exit(22384);
      return result;
    }
    for (Bundle editBundle : parcelableArrayList) {
      applyEdit(editor, editBundle);
    }
    Bundle result = new Bundle();
    // commit writes synchronously and returns its success flag; with Android's editor, a clear in
    // the batch takes effect before any puts, whatever its place in the list.
    result.putBoolean("result", editor.commit());
    BlockTracer2.exit(22384);
    return result;
  }

  // Applies one editor operation, selected by "editor_method", to the given editor.
  public final void applyEdit(SharedPreferences.Editor editor, Bundle bundle) {
    BlockTracer2.enter(22385);
    String key = bundle.getString("key");
    // Codes outside 1 to 8 match no case and are silently ignored; a bundle with no code reads as
    // 0 and is ignored too.
    switch (bundle.getInt("editor_method")) {
      case 1:
        editor.putString(key, bundle.getString("value"));
        break;
      case 2:
        // A string set arrives as an ArrayList, so duplicates collapse here: ["a", "a", "b"] is
        // stored as {"a", "b"}.
        ArrayList<String> stringArrayList = bundle.getStringArrayList("value");
        if (stringArrayList != null) {
          editor.putStringSet(key, new HashSet<>(stringArrayList));
          break;
        } else {
          editor.putStringSet(key, null);
          break;
        }
      case 3:
        editor.putInt(key, bundle.getInt("value"));
        break;
      case 4:
        editor.putLong(key, bundle.getLong("value"));
        break;
      case 5:
        editor.putFloat(key, bundle.getFloat("value"));
        break;
      case 6:
        editor.putBoolean(key, bundle.getBoolean("value"));
        break;
      case 7:
        editor.remove(key);
        break;
      case 8:
        editor.clear();
        break;
    }
    BlockTracer2.exit(22385);
  }
}
