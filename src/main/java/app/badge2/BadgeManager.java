/*
 * Contract for checking launcher icon badge support and setting a badge count, reporting success
 * as a boolean.
 */
package app.badge2;

import android.app.Notification;
import android.content.Context;

/**
 * 桌面角标接口
 */
public interface BadgeManager {
    // 是否支持角标
    boolean isBadgeSupported(Context context);

    boolean setBadgeNum(Context context, Notification notification, int num);
}
