/*
 * Returns the string "true" on the first call for this app's stored preferences and "false" after
 * that. The first call clears a flag with apply, so the answer persists across restarts.
 */
package app.integrity;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class FirstActivationChecker {

    public String getFirstActivation(Context context) {
        BlockTracer2.enter(41095);
        SharedPreferences preferences = context.getSharedPreferences("activation", Context.MODE_PRIVATE);
        boolean firstActivation = preferences.getBoolean("first_activation", true);
        if (firstActivation) {
            preferences.edit().putBoolean("first_activation", false).apply();
            BlockTracer2.exit(41095);
            return "true";
        }
        BlockTracer2.exit(41095);
        return "false";
    }
}
