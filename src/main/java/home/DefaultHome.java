/*
 * Holds the fixed home type CHARACTER_LIBRARY and returns it as the default.
 */
package home;

import com.ralrotec.ivoice.home.model.HomeType;

public abstract class DefaultHome {
   public static final HomeType defaultType = HomeType.CHARACTER_LIBRARY;

   public static final HomeType getDefaultType() {
      return defaultType;
   }
}
