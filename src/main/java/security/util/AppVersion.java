/*
 * Looks up the versionName of an installed package through the PackageManager of the context from
 * AppContextProvider. It returns an empty string when there is no context or the lookup throws,
 * and it logs each failure with SecurityLog.error.
 */
package security.util;

import android.content.Context;
import android.content.pm.PackageManager;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class AppVersion {
    public static final String TAG = "f";

    public static String getVersionName(String pkgName) {
        BlockTracer2.enter(62230);
        Context context = AppContextProvider.getContext();
        String version = "";
        // Without a context there is no PackageManager, so the empty default is returned at once.
        if (context == null) {
            BlockTracer2.exit(62230);
            return version;
        }
        try {
            version = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
            BlockTracer2.exit(62230);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            SecurityLog.error(TAG, "getVersion NameNotFoundException : " + e.getMessage());
            BlockTracer2.exit(62230);
            return version;
        } catch (Exception e) {
            SecurityLog.error(TAG, "getVersion: " + e.getMessage());
            BlockTracer2.exit(62230);
            return version;
        } catch (Throwable t) {
            SecurityLog.error(TAG, "throwable");
            BlockTracer2.exit(62230);
            return version;
        }
    }
}
