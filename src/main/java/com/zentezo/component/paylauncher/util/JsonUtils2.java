/*
 * Reads an integer result code out of a JSON object and exposes a shared Gson instance; a checked
 * JSON failure is rethrown unchecked through the generic helper.
 */
package com.zentezo.component.paylauncher.util;

import com.google.gson.Gson;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils2 {

   /**
    * Public and non-final, so any caller can replace the shared instance.
    */
   public static Gson gson=new Gson();

   /**
    * Returns -1 when the object is null or has no rCode key; a present but non-numeric rCode makes
    * getInt throw JSONException, which escapes unchanged without a throws clause.
    */
   public static   int parseRCode(JSONObject jj){
      try {
         BlockTracer2.enter(22354);
         int rCode = -1;
         if(jj!=null && jj.has("rCode")) {
           rCode = jj.getInt("rCode");
         }
         BlockTracer2.exit(22354);
         return rCode;
      } catch (JSONException e) {
         throw rethrow(e);
      }
   }

   // Rethrows the checked exception unchanged without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
