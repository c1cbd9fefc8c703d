package app.prefs.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link android.content.SharedPreferences} backed by calls to the app's content provider.
 */

public class ProviderPreferences implements SharedPreferences {
    /**
     * Provider address built once in the constructor from the app's package name; every call in
     * this class and in its editor targets it.
     */
    public final Uri uri;
    public final Context context;
    /**
     * Passed as the arg of every ContentResolver.call made here, by reads and by commit alike.
     */
    public final String prefsName;

    public ProviderPreferences(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        uri = Uri.parse("content://" + context.getPackageName() + ".did.cp");
    }

    /**
     * These static accessors are how ProviderEditor.commit reaches the outer instance's uri, name
     * and context.
     */
    public static Uri getUri(ProviderPreferences preferences) {
        return preferences.uri;
    }

    public static String getPrefsName(ProviderPreferences preferences) {
        return preferences.prefsName;
    }

    public static Context getContext(ProviderPreferences preferences) {
        return preferences.context;
    }

    @Override
    public Map<String, ?> getAll() {
        // Not supported; always null.
        return null;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        // Each method brackets its body with a BlockTracer2 enter/exit pair using one id, and
        // calls exit on every path out, even before a throw. Keep the pair matched when adding a
        // return.
        BlockTracer2.enter(38771);
        // The provider receives method "getString", the preferences name as arg, and a Bundle with
        // "key" plus "defValue" when defValue is non-null.
        Bundle outBundle = context.getContentResolver().call(uri, "getString", prefsName, bundleWithDefault(key, defValue));
        // A null reply, or a reply without a "value" string, yields defValue; with no provider
        // reply and defValue "en", the result is "en".
        String result = outBundle != null ? outBundle.getString("value", defValue) : defValue;
        BlockTracer2.exit(38771);
        return result;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        BlockTracer2.enter(38772);
        Bundle inBundle = new Bundle();
        inBundle.putString("key", key);
        // Only the key is sent, with no default; the provider is expected to answer with a string
        // ArrayList under "value".
        Bundle outBundle = context.getContentResolver().call(uri, "getStringSet", prefsName, inBundle);
        ArrayList<String> storedValues = outBundle == null ? null : outBundle.getStringArrayList("value");
        // The list is copied into a new HashSet, so duplicates in the reply collapse and the
        // caller gets its own set. When the reply or its list is null, the caller's defValues
        // object itself is returned.
        Set<String> result = storedValues != null? new HashSet<>(storedValues) : defValues;
        BlockTracer2.exit(38772);
        return result;
    }

    @Override
    public int getInt(String key, int defValue) {
        BlockTracer2.enter(38773);
        // Same round trip as getString; a null reply or a missing "value" int gives defValue.
        Bundle outBundle = context.getContentResolver().call(uri, "getInt", prefsName, bundleWithDefault(key, defValue));
        int result = outBundle != null ? outBundle.getInt("value", defValue) : defValue;
        BlockTracer2.exit(38773);
        return result;
    }

    @Override
    public long getLong(String key, long defValue) {
        BlockTracer2.enter(38774);
        Bundle outBundle = context.getContentResolver().call(uri, "getLong", prefsName, bundleWithDefault(key, defValue));
        long result = outBundle != null ? outBundle.getLong("value", defValue) : defValue;
        BlockTracer2.exit(38774);
        return result;
    }

    @Override
    public float getFloat(String key, float defValue) {
        BlockTracer2.enter(38775);
        Bundle outBundle = context.getContentResolver().call(uri, "getFloat", prefsName, bundleWithDefault(key, defValue));
        float result = outBundle != null ? outBundle.getFloat("value", defValue) : defValue;
        BlockTracer2.exit(38775);
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        BlockTracer2.enter(38776);
        Bundle outBundle = context.getContentResolver().call(uri, "getBoolean", prefsName, bundleWithDefault(key, defValue));
        boolean result = outBundle != null ? outBundle.getBoolean("value", defValue) : defValue;
        BlockTracer2.exit(38776);
        return result;
    }

    @Override
    public boolean contains(String key) {
        BlockTracer2.enter(38777);
        Bundle inBundle = new Bundle();
        inBundle.putString("key", key);
        Bundle outBundle = context.getContentResolver().call(uri, "contains", prefsName, inBundle);
        // Without a reply, or without a "value" boolean in it, the key counts as absent.
        boolean result = outBundle != null && outBundle.getBoolean("value", false);
        BlockTracer2.exit(38777);
        return result;
    }

    /**
     * Each call returns a new editor with its own empty operation list, so separate editors never
     * share pending changes.
     */
    @NotNull
    public ProviderEditor newEditor() {
        BlockTracer2.enter(38778);
        ProviderEditor editor = new ProviderEditor();
        BlockTracer2.exit(38778);
        return editor;
    }

    /**
     * Builds the request for the scalar getters. "key" is always set, and "defValue" is added with
     * the matching type when defValue is a String, Integer, Long or Boolean. A null default adds
     * only the key.
     */
    public final Bundle bundleWithDefault(String key, Serializable defValue) {
        BlockTracer2.enter(38781);
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        if (defValue instanceof String) {
            bundle.putString("defValue", (String) defValue);
        } else if (defValue instanceof Integer) {
            bundle.putInt("defValue", (Integer) defValue);
        } else if (defValue instanceof Long) {
            bundle.putLong("defValue", (Long) defValue);
        } else if (defValue instanceof Boolean) {
            bundle.putBoolean("defValue", (Boolean) defValue);
        }
        BlockTracer2.exit(38781);
        return bundle;
    }

    /**
     * Change notification is not offered; both register and unregister throw instead of ignoring
     * the listener.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        BlockTracer2.enter(38779);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        BlockTracer2.exit(38779);
        throw exception;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        BlockTracer2.enter(38780);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        BlockTracer2.exit(38780);
        throw exception;
    }

    /**
     * Same as newEditor, returned as the SharedPreferences.Editor type.
     */
    @Override
    public Editor edit() {
        BlockTracer2.enter(38782);
        ProviderEditor editor = newEditor();
        BlockTracer2.exit(38782);
        return editor;
    }

    /**
     * Collects edits as Bundles and sends them only on commit. Nothing reaches the provider before
     * that, so an editor that is never committed changes nothing.
     */
    public class ProviderEditor implements Editor {
        /**
         * Pending operations in call order. Each entry carries an int "editor_method" code (1
         * string, 2 string set, 3 int, 4 long, 5 float, 6 boolean, 7 remove, 8 clear) and, for
         * every code but clear, a "key". Commit does not empty this list, so a second commit sends
         * the same entries again.
         */
        public ArrayList<Bundle> operations = new ArrayList<>();

        @NotNull
        public ProviderEditor addString(String key, String value) {
            BlockTracer2.enter(38401);
            operations.add(buildOperation(1, key, value));
            BlockTracer2.exit(38401);
            return this;
        }

        @NotNull
        public ProviderEditor addStringSet(String key, @Nullable Set<String> values) {
            BlockTracer2.enter(38402);
            // A Bundle takes string lists rather than sets, so the set becomes an ArrayList; a
            // null set stays null, and the operation then carries no "value".
            ArrayList<String> serializable = values == null ? null : new ArrayList<>(values);
            operations.add(buildOperation(2, key, serializable));
            BlockTracer2.exit(38402);
            return this;
        }

        @NotNull
        public ProviderEditor addInt(String key, int value) {
            BlockTracer2.enter(38403);
            operations.add(buildOperation(3, key, value));
            BlockTracer2.exit(38403);
            return this;
        }

        @NotNull
        public ProviderEditor addLong(String key, long value) {
            BlockTracer2.enter(38404);
            operations.add(buildOperation(4, key, value));
            BlockTracer2.exit(38404);
            return this;
        }

        @NotNull
        public ProviderEditor addFloat(String key, float value) {
            BlockTracer2.enter(38405);
            operations.add(buildOperation(5, key, value));
            BlockTracer2.exit(38405);
            return this;
        }

        @NotNull
        public ProviderEditor addBoolean(String key, boolean value) {
            BlockTracer2.enter(38406);
            operations.add(buildOperation(6, key, value));
            BlockTracer2.exit(38406);
            return this;
        }

        @NotNull
        public ProviderEditor addRemove(String key) {
            BlockTracer2.enter(38407);
            // Remove passes a null value, so its Bundle holds only code 7 and the key.
            operations.add(buildOperation(7, key, null));
            BlockTracer2.exit(38407);
            return this;
        }

        @NotNull
        public ProviderEditor addClearOperation() {
            BlockTracer2.enter(38408);
            // Clear has no key, so its Bundle carries only code 8.
            Bundle bundle = new Bundle();
            bundle.putInt("editor_method", 8);
            operations.add(bundle);
            BlockTracer2.exit(38408);
            return this;
        }

        /**
         * Shared by every add method except clear. It puts the code and key, then stores value
         * under "value" with the Bundle setter that matches its runtime type; a value of none of
         * these types, such as null, adds no "value" entry. For example, addInt("count", 3) yields
         * editor_method 3, key "count" and int value 3.
         */
        @NotNull
        public final Bundle buildOperation(int editorMethod, String key, Object value) {
            BlockTracer2.enter(38411);
            Bundle bundle = new Bundle();
            bundle.putInt("editor_method", editorMethod);
            bundle.putString("key", key);
            if (value instanceof String) {
                bundle.putString("value", (String) value);
            } else if (value instanceof ArrayList) {
                bundle.putStringArrayList("value", (ArrayList<String>) value);
            } else if (value instanceof Integer) {
                bundle.putInt("value", (int) value);
            } else if (value instanceof Float) {
                bundle.putFloat("value", (float) value);
            } else if (value instanceof Long) {
                bundle.putLong("value", (long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean("value", (boolean) value);
            }
            BlockTracer2.exit(38411);
            return bundle;
        }

        /**
         * Asynchronous saving is not offered; callers must use commit, which blocks on the
         * provider call.
         */
        @Override
        public void apply() {
            BlockTracer2.enter(38410);
            UnsupportedOperationException exception = new UnsupportedOperationException();
            BlockTracer2.exit(38410);
            throw exception;
        }

        @Override
        public boolean commit() {
            BlockTracer2.enter(38409);
            Bundle bundle = new Bundle();
            // The whole queue goes in one "editor" call under "editor_bundles", so the provider
            // receives all of this editor's edits together and in order.
            bundle.putParcelableArrayList("editor_bundles", operations);
            final Bundle outBundle = getContext(ProviderPreferences.this).getContentResolver().call(getUri(ProviderPreferences.this),
                    "editor", getPrefsName(ProviderPreferences.this), bundle);
            // Success only when the reply has "result" set to true; a null reply or a missing flag
            // gives false.
            boolean result = outBundle != null && outBundle.getBoolean("result");
            BlockTracer2.exit(38409);
            return result;
        }

        /**
         * Each Editor method from here on delegates to the matching add method and returns this
         * same editor, so calls can be chained before commit.
         */
        @NotNull
        @Override
        public Editor putString(String key, @Nullable String value) {
            BlockTracer2.enter(38419);
            ProviderEditor editor = addString(key, value);
            BlockTracer2.exit(38419);
            return editor;
        }

        @NotNull
        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            BlockTracer2.enter(38418);
            ProviderEditor editor = addStringSet(key, values);
            BlockTracer2.exit(38418);
            return editor;
        }

        @NotNull
        @Override
        public Editor putInt(String key, int value) {
            BlockTracer2.enter(38417);
            ProviderEditor editor = addInt(key, value);
            BlockTracer2.exit(38417);
            return editor;
        }

        @NotNull
        @Override
        public Editor putLong(String key, long value) {
            BlockTracer2.enter(38416);
            ProviderEditor editor = addLong(key, value);
            BlockTracer2.exit(38416);
            return editor;
        }

        @NotNull
        @Override
        public Editor putFloat(String key, float value) {
            BlockTracer2.enter(38415);
            ProviderEditor editor = addFloat(key, value);
            BlockTracer2.exit(38415);
            return editor;
        }

        @NotNull
        @Override
        public Editor putBoolean(String key, boolean value) {
            BlockTracer2.enter(38414);
            ProviderEditor editor = addBoolean(key, value);
            BlockTracer2.exit(38414);
            return editor;
        }

        @NotNull
        @Override
        public Editor remove(String key) {
            BlockTracer2.enter(38413);
            ProviderEditor editor = addRemove(key);
            BlockTracer2.exit(38413);
            return editor;
        }

        @NotNull
        @Override
        public Editor clear() {
            BlockTracer2.enter(38412);
            ProviderEditor editor = addClearOperation();
            BlockTracer2.exit(38412);
            return editor;
        }
    }
}
