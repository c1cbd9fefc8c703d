/*
 * Decides whether the app holds every named permission, requiring both the runtime grant and,
 * where the permission maps to an app-op, an allowed or foreground op mode.
 */
package device.identity;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Arrays;
import java.util.List;

public abstract class PermissionChecker {

    public static boolean hasAllPermissions(Context context, String... permission) {
        BlockTracer2.enter(41571);
        boolean bl = hasAllPermissionsInList(context, Arrays.asList(permission));
        BlockTracer2.exit(41571);

        return bl;
    }

    public static boolean hasAllPermissionsInList(Context context, List<String> permission) {
        BlockTracer2.enter(41572);
        // A null context fails, while an empty permission list passes because the loop never runs.
        if (context == null) {
            BlockTracer2.exit(41572);

            return false;
        }
        AppOpsManager manager = null;
        for (String p : permission) {
            // The first denied permission ends the check with false.
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                BlockTracer2.exit(41572);

                return false;
            }
            String op = AppOpsManager.permissionToOp(p);
            if (!TextUtils.isEmpty(op)) {
                // AppOpsManager is fetched once, on the first permission that has an op, and
                // reused for the rest.
                if (manager == null) {
                    manager = (AppOpsManager) context.getSystemService(Service.APP_OPS_SERVICE);
                }
                int opResultCode = manager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
                // MODE_FOREGROUND counts as granted, so a permission allowed only in the
                // foreground passes.
                if (opResultCode != AppOpsManager.MODE_ALLOWED && opResultCode != AppOpsManager.MODE_FOREGROUND) {
                    BlockTracer2.exit(41572);

                    return false;
                }
            }
        }
        BlockTracer2.exit(41572);

        return true;
    }
}
