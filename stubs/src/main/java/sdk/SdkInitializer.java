// Stand-in for the market attribution SDK's entry, which no registry serves (an ad-attribution
// service: not rebuilt). Starting it only records the device id and channel it was started with;
// it reports nothing anywhere.
package sdk;

import android.content.Context;

public final class SdkInitializer {
    private static volatile String deviceId;
    private static volatile String channelId;

    private SdkInitializer() {
    }

    public static void initialize(Context context, String deviceIdOverride, String channel) {
        deviceId = deviceIdOverride;
        channelId = channel;
    }
}
