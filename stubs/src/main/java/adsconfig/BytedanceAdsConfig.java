// Stand-in for the ByteDance ads/attribution SDK's config, which no registry serves (an ad
// service: not rebuilt). It keeps what the boot task sets, for AdsInitializer's stand-in.
package adsconfig;

import com.ralrotec.ivoice.boot.task.StringValueProvider;

public final class BytedanceAdsConfig {
    private boolean debugMode;
    private boolean optionFlag;
    private StringValueProvider stringValueProvider;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setOptionFlag(boolean optionFlag) {
        this.optionFlag = optionFlag;
    }

    public boolean getOptionFlag() {
        return optionFlag;
    }

    public void setStringValueProvider(StringValueProvider provider) {
        this.stringValueProvider = provider;
    }

    public StringValueProvider getStringValueProvider() {
        return stringValueProvider;
    }
}
