// Stand-in for the ByteDance ads/attribution SDK's entry, which no registry serves (an ad service:
// not rebuilt). Starting it only records that it was started and with which config; it reports
// nothing anywhere.
package adsinit;

import android.app.Activity;
import android.content.Context;

import adsconfig.BytedanceAdsConfig;

public final class AdsInitializer {
    private static volatile BytedanceAdsConfig config;

    private AdsInitializer() {
    }

    public static void initSdk(Context context, BytedanceAdsConfig adsConfig) {
        config = adsConfig;
    }

    public static void initWithActivity(Context context, BytedanceAdsConfig adsConfig, Activity activity) {
        config = adsConfig;
    }

    /** The config the SDK was started with; null before it starts. */
    public static BytedanceAdsConfig getConfig() {
        return config;
    }
}
