/*
 * Decides whether the running app holds every requested permission by requiring, for each one, a
 * granted permission for its own process and uid and, where the permission maps to an app op, an
 * allowing op mode. checkPermissions is the interface entry and only wraps its arguments in a list
 * for areAllGranted.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Arrays;
import java.util.List;

public final class AppOpsPermissionChecker implements PermissionChecker {

    @Override
    public boolean checkPermissions(Context context, String... permissions) {
        BlockTracer2.enter(42403);
        boolean granted = areAllGranted(context,Arrays.asList(permissions));
        BlockTracer2.exit(42403);
        return granted;
    }

    /**
     * Stops at the first failing permission; a null context returns false, and an empty list
     * returns true because the loop never runs.
     */
    public boolean areAllGranted(Context context, List permissions) {
        BlockTracer2.enter(42404);
        if (context == null) {
            BlockTracer2.exit(42404);
            return false;
        }

        // Fetched lazily on the first permission that has an app op, so lists without ops never
        // touch the service.
        AppOpsManager appOpsManager = null;

        for (String permission : (List<String>) permissions) {
            //Step 1:Check the permission
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_DENIED) {
                BlockTracer2.exit(42404);
                return false;
            }
            //Step 2:Check the matching app op, if there is one
            String op = AppOpsManager.permissionToOp(permission);
            if (TextUtils.isEmpty(op)) {
                continue;
            }
            if (appOpsManager == null) {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            int result = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
            // MODE_FOREGROUND counts as allowed; any other mode, such as ignored or errored, fails
            // the check.
            if (result != AppOpsManager.MODE_ALLOWED
                && result != AppOpsManager.MODE_FOREGROUND) {
                BlockTracer2.exit(42404);
                return false;
            }
        }
        BlockTracer2.exit(42404);
        return true;
    }
}
