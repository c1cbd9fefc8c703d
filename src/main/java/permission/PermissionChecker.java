/*
 * Single-method contract for checking permissions against an Android context.
 */
package permission;

import android.content.Context;

public interface PermissionChecker {
    boolean checkPermissions(Context context, String... permission);
}
