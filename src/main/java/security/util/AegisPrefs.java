/*
 * Reads and writes long and string values in one lazily created SharedPreferences file named
 * aegis, kept in device-protected storage. Every accessor goes through getPrefs, which builds the
 * instance on first use and returns the cached one after that.
 */
package security.util;

import android.content.Context;
import android.content.SharedPreferences;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class AegisPrefs {
    /**
     * Null until the first getPrefs call. It is public, so code outside this class can also read
     * or replace it.
     */
    public static SharedPreferences prefs;

    public static long getLong(String key, long defaultValue, Context context) {
        BlockTracer2.enter(62260);
        long value = getPrefs(context).getLong(key, defaultValue);
        BlockTracer2.exit(62260);
        return value;
    }

    public static void putLong(String key, long value, Context context) {
        BlockTracer2.enter(62259);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported to the caller.
        getPrefs(context).edit().putLong(key, value).apply();
        BlockTracer2.exit(62259);
    }

    public static String getString(String key, String defaultValue, Context context) {
        BlockTracer2.enter(62264);
        String string = getPrefs(context).getString(key, defaultValue);
        BlockTracer2.exit(62264);
        return string;
    }

    public static void putString(String key, String value, Context context) {
        BlockTracer2.enter(62263);
        getPrefs(context).edit().putString(key, value).apply();
        BlockTracer2.exit(62263);
    }

    /**
     * The method and the block both lock AegisPrefs.class, so two threads cannot create the
     * instance twice. The context is used only on the first call; later calls return the cached
     * instance whatever context they pass.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPreferences;
        synchronized (AegisPrefs.class) {
            BlockTracer2.enter(62258);
            if (prefs == null) {
                // Device-protected storage stays readable before the user unlocks the device. MODE_PRIVATE
                // keeps the file private to the app.
                prefs = context.createDeviceProtectedStorageContext().getSharedPreferences("aegis", Context.MODE_PRIVATE);
            }
            sharedPreferences = prefs;
            BlockTracer2.exit(62258);
        }
        return sharedPreferences;
    }
}
