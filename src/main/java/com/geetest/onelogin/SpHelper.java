/*
 * Stores and reads string values in one private preferences file named "geetest", opened through
 * the context from AppContextHolder. Writes go through EditorCompat, which looks up Editor.apply
 * once by reflection at class load. It falls back to the synchronous commit if the method is
 * missing or if calling it throws. Both accessors swallow exceptions: a failed write is dropped
 * silently and a failed read returns the caller's default.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Method;

public abstract class SpHelper {
   private static SharedPreferences getPrefs(String filename) {
      BlockTracer2.enter(69789);
      SharedPreferences mSpf = AppContextHolder.getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
      BlockTracer2.exit(69789);
      return mSpf;
   }

   public static void putString(String mKey, String mValue) {
      BlockTracer2.enter(69790);
      try {
         SharedPreferences mSpf = getPrefs("geetest");
         if (mSpf == null) {
            BlockTracer2.exit(69790);
            return;
         }
         SharedPreferences.Editor editor = mSpf.edit();
         if (editor == null) {
            BlockTracer2.exit(69790);
            return;
         }
         editor.putString(mKey, mValue);
         // apply writes to disk in the background, while commit blocks until the write finishes.
         EditorCompat.applyEditor(editor);
      } catch (Exception e) {
      }
      BlockTracer2.exit(69790);
   }

   public static String getString3(String mKey, String defaultValue) {
      BlockTracer2.enter(69791);
      String valueString;
      try {
         SharedPreferences mSpf = getPrefs("geetest");
         // If getting the preferences or reading the value throws, the catch below returns the
         // default.
         valueString = mSpf.getString(mKey, defaultValue);
      } catch (Exception e) {
         BlockTracer2.exit(69791);
         return defaultValue;
      }
      BlockTracer2.exit(69791);
      return valueString;
   }

   /**
    * 通过反射获取SharedPreferences.Editor apply 方法
    */
   public abstract static class EditorCompat {
      /**
       * Resolved once during class initialisation. Null means apply was not found, and every write
       * then uses commit.
       */
      private static final Method applyMethod = loadApplyMethod();

      private static Method loadApplyMethod() {
         BlockTracer2.enter(69783);
         Method applyMethod;
         try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
         } catch (NoSuchMethodException unused) {
            // 如果找不到方法，我们就会使用提交来代替。
            unused.printStackTrace();
            BlockTracer2.exit(69783);
            return null;
         }
         BlockTracer2.exit(69783);
         return applyMethod;
      }

      public static void applyEditor(SharedPreferences.Editor editor) {

         BlockTracer2.enter(69784);
         try {
            if (applyMethod == null) {
               editor.commit();
               BlockTracer2.exit(69784);
               return;
            }
            applyMethod.invoke(editor);
         } catch (Exception e) {
            e.printStackTrace();
            // If invoking apply throws, commit is tried so the edit is still attempted.
            editor.commit();
         }
         BlockTracer2.exit(69784);
      }
   }



}
