/*
 * Creates the default notification channel once, on API 26 and later, and records the outcome in
 * PushSettings so that later calls skip the work. createDefaultChannel hands the job to
 * ThreadUtil.execute and reads a localized channel name, with a fixed fallback. It then calls
 * createNotificationChannel, which returns true only after the NotificationManager has been asked
 * to create the channel.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R;

import compat.NotificationChannels;

import pushutil.PushSettings;
import pushutil.ThreadUtil;

public class NotificationChannelHelper {
    public void createDefaultChannel(final Context context) {

        // Notification channels exist only from Android O (API 26), so older devices return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                // The stored flag turns repeated calls into no-ops once a channel has been
                // created.
                if (PushSettings.getInstance().isDefaultChannelCreated()) {

                    return;
                }

                String systemChannelName = context.getString(R.string.system_default_channel);

                if (TextUtils.isEmpty(systemChannelName)) {
                    systemChannelName = "System Default Channel";
                }
                boolean result = createNotificationChannel(context, "Heytap PUSH", systemChannelName, NotificationManager.IMPORTANCE_DEFAULT);

                // A false result is stored as well, so a failed attempt is made again on the next
                // call.
                PushSettings.getInstance().setDefaultChannelCreated(result);

            }
        });
    }


    /**
     * Returns false and does nothing when the context is null or the notification service is
     * unavailable; otherwise it creates the channel and returns true.
     */
    public final boolean createNotificationChannel(Context context, String channelId, String channelName, int importanceLevel) {
        boolean result = false;
        if (context == null) {

            return result;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (nm == null) {

            return result;
        }

        NotificationChannel nc = NotificationChannels.create(channelId, channelName, importanceLevel);

        nm.createNotificationChannel(nc);
        result = true;

        return result;
    }

}
