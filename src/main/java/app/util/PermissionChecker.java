/*
 * Reports whether the current process holds every listed permission, checking each one against its
 * own pid and uid.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/*
 * 权限检测工具类
 */
public abstract class PermissionChecker {

  /**
   * 是否有授权权限
   *
   * @param context 上下文
   * @param perms   权限数组
   * @return 是否有权限
   */
  public static boolean hasPermissions(Context context, String... perms) {
    BlockTracer2.enter(42274);
    // A null context yields false and an empty perms array yields true. The loop returns false at
    // the first denied permission.
    if (context == null) {
      BlockTracer2.exit(42274);
      return false;
    }
    for (String perm : perms) {
      if (context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid()) ==
          PackageManager.PERMISSION_DENIED) {
        BlockTracer2.exit(42274);
        return false;
      }
    }
    BlockTracer2.exit(42274);
    return true;
  }
}
