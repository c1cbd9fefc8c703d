/*
 * Holds the image loader's settings in one shared instance that is filled from a separately built
 * one. The Builder writes into a fresh config, and update copies its values field by field into
 * the instance from getInstance. Until then the shared instance keeps the defaults below and
 * isEnabled reports false. update and isEnabled share the instance's lock.
 */
package ni;

/**
 * The image loader's settings, built from the app config at start; ImageLoader.init copies them into the shared
 * instance. The per-network minimum widths are the widths from which an image is asked for as webp.
 */
public class ImageConfig {

    private static final ImageConfig INSTANCE = new ImageConfig();

    private int imageSizeSection = 40;
    private int maxWidth = 960;
    private int maxHeight = 960;
    private boolean flag;
    private int minWidth2G = 160;
    private int minWidth3G = 640;
    private int minWidth4G = 640;
    private int minWidthWifi = 640;
    private boolean enableMonitor = true;
    private String fallbackUrl;
    private boolean enabled;

    public static ImageConfig getInstance() {
        return INSTANCE;
    }

    /** Copies the given config's values into this one. */
    public synchronized void update(ImageConfig config) {
        if (config == null) {
            // A null config changes nothing, so isEnabled stays false until a real config is
            // applied.
            return;
        }
        imageSizeSection = config.imageSizeSection;
        maxWidth = config.maxWidth;
        maxHeight = config.maxHeight;
        flag = config.flag;
        minWidth2G = config.minWidth2G;
        minWidth3G = config.minWidth3G;
        minWidth4G = config.minWidth4G;
        minWidthWifi = config.minWidthWifi;
        enableMonitor = config.enableMonitor;
        fallbackUrl = config.fallbackUrl;
        // The flag is set rather than copied: it marks the target as applied, while a built config
        // reports false because only update sets it.
        enabled = true;
    }

    /** Whether a config was applied through update. */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    public boolean isEnableMonitor() {
        return enableMonitor;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance and build returns it, not a copy, so setters
         * called after build still change the built config.
         */
        private final ImageConfig config = new ImageConfig();

        public Builder setImageSizeSection(int imageSizeSection) {
            config.imageSizeSection = imageSizeSection;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            config.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            config.maxHeight = maxHeight;
            return this;
        }

        public Builder setFlag(boolean flag) {
            config.flag = flag;
            return this;
        }

        public Builder setMinWidth2G(int minWidth) {
            config.minWidth2G = minWidth;
            return this;
        }

        public Builder setMinWidth3G(int minWidth) {
            config.minWidth3G = minWidth;
            return this;
        }

        public Builder setMinWidth4G(int minWidth) {
            config.minWidth4G = minWidth;
            return this;
        }

        public Builder setMinWidthWifi(int minWidth) {
            config.minWidthWifi = minWidth;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
