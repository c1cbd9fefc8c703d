/*
 * Opens MMKV stores, initialising the MMKV library and the storage helper on the first open in the
 * process, and filling any store that is still empty from the SharedPreferences of the same name.
 * openDefaultStore uses the package name plus "_preferences". openStore takes a caller-given name
 * and falls back to the default store when that name is empty. Each public method is bracketed by
 * BlockTracer2 enter and exit calls with its own id.
 */
package app.mmkv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.tencent.mmkv.MMKV;

import storage.StorageInitializer;

public abstract class MmkvStore {
   /**
    * Set after the first MMKV.initialize and initializeStorage, so later opens skip both calls.
    */
   public static boolean initialized;

   public static String getPreferencesName(Context context) {
      BlockTracer2.enter(37853);
      // For package "com.example" this yields "com.example_preferences".
      String string = context.getPackageName() + "_preferences";
      BlockTracer2.exit(37853);
      return string;
   }

   public static MMKV openDefaultStore(Context context) {
      BlockTracer2.enter(37851);
      if (!initialized) {
         MMKV.initialize(context);
         initializeStorage(context);
         initialized = true;
      }

      MMKV mmkv = MMKV.mmkvWithID(getPreferencesName(context), 2);
      if (mmkv.count() <= 0L) {
         // an empty store is filled once from the SharedPreferences of the same name
         try {
            synchronized (MMKV.class) {
               // The count is checked again inside the lock on MMKV.class, so when two threads
               // find the same store empty only the first imports, and the second sees the
               // imported entries and skips.
               if (mmkv.count() <= 0L) {
                  Log.i("MMKV", "mmkv size == 0...");
                  mmkv.importFromSharedPreferences(context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE));
                  StringBuilder builder = new StringBuilder();
                  builder.append("import from SharedPreferences, mmkv size = ");
                  builder.append(mmkv.count());
                  Log.i("MMKV", builder.toString());
               }
            }
         } catch (Throwable e) {
            // Exit runs before the rethrow so the tracer gets a matching exit on failure too.
            BlockTracer2.exit(37851);
            throw e;
         }
      }

      BlockTracer2.exit(37851);
      return mmkv;
   }

   public static MMKV openStore(Context context, String name, int mode) {
      BlockTracer2.enter(37852);
      if (!initialized) {
         MMKV.initialize(context);
         initializeStorage(context);
         initialized = true;
      }

      // A null or empty name goes to the default store, whose own initialisation check then finds
      // the flag already set.
      if (TextUtils.isEmpty(name)) {
         MMKV defaultStore = openDefaultStore(context);
         BlockTracer2.exit(37852);
         return defaultStore;
      } else {
         String preferencesName = getPreferencesName(context);
         int storeMode;
         // Mode 2 is used for the default preferences name or a zero mode, and the caller's mode
         // otherwise: ("settings", 4) opens with 4, ("settings", 0) with 2.
         if (!preferencesName.equals(name) && mode != 0) {
            storeMode = mode;
         } else {
            storeMode = 2;
         }

         MMKV mmkv = MMKV.mmkvWithID(name, storeMode);
         if (mmkv.count() <= 0L) {
            // an empty store is filled once from the SharedPreferences of the same name
            try {
               synchronized (MMKV.class) {
                  if (mmkv.count() <= 0L) {
                     Log.i("MMKV", "mmkv size == 0...");
                     // The caller's mode, not storeMode, opens the SharedPreferences.
                     mmkv.importFromSharedPreferences(context.getSharedPreferences(name, mode));
                     StringBuilder builder = new StringBuilder();
                     builder.append("import from SharedPreferences, mmkv size = ");
                     builder.append(mmkv.count());
                     Log.i("MMKV", builder.toString());
                  }
               }
            } catch (Throwable e) {
               BlockTracer2.exit(37852);
               throw e;
            }
         }

         BlockTracer2.exit(37852);
         return mmkv;
      }
   }

   public static void initializeStorage(Context context) {
      BlockTracer2.enter(37854);

      // Any exception from StorageInitializer is swallowed, so opening a store goes on even if
      // this step fails.
      try {
         StorageInitializer.initialize(context, "mmkv");
      } catch (Exception e) {
         // failures are ignored
      }

      BlockTracer2.exit(37854);
   }
}
