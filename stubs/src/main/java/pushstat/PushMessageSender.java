// Stand-in for the OPPO / HeyTap push SDK's statistics sender, under the package the app names.
// No HeyTap push service runs on this host to take the stats, so nothing is sent.
package pushstat;

import android.content.Context;

import com.heytap.msp.push.mode.MessageStat;

import java.util.List;

public final class PushMessageSender {
    private PushMessageSender() {
    }

    public static boolean sendStats(Context context, List<MessageStat> stats) {
        return false;
    }
}
